/*
 * Estimates the sung note from one block of samples by autocorrelation. process loads the samples
 * in bit-reversed order and runs the forward FFT passes. It turns the result into a power spectrum
 * and runs the backward passes on that, giving correlation by lag. It then scans the lags for
 * positive lobes, refines each maximum with a parabola, takes the smallest lag whose peak reaches
 * 96% of the tallest, and maps recordRate / lag to a note. work, spectrum and the scratch fields
 * are reused, so calls must not overlap.
 */
package app.score;

import com.projeto.learnsing.LearnBasic;

public class PitchDetector {

    private int size;
    private double magnitudeDb[];

    public double spectrum[][];
    private double work[][];
    private double peakValues[];
    double peakPositions[];

    double currentPower;
    double averagePower;
    int frameCount;

    /**
     * Each index with its low log2Size bits reversed; used to load input and to reorder between
     * the two transforms.
     */
    int   bitReverse[];

    /**
     * For stage s, entry k is e^(−iπk / 2^s).
     */
    double twiddleRe[][];
    double twiddleIm[][];

    int startStage;
    int log2Size;

    boolean running;
    public double maxPeak = 0;
    public int passCount = 0;

    // helpers
    double bufRe, bufIm;
    double prodRe, prodIm;
    public int noteIndex = 0;

    public PitchDetector(int size) {
        this.passCount = 0;
        this.maxPeak = 0;
        this.averagePower = 0;
        this.frameCount = 1;
        this.running = false;
        this.startStage = 0;

        this.size = size;
        spectrum = new double[size][2];
        magnitudeDb = new double[this.size];
        work = new double[this.size][2];
        peakValues = new double[this.size/2];
        peakPositions = new double[this.size];
        bitReverse = new int[size];

        // size must be a power of two: the passes, twiddles and bitReverse all assume size =
        // 2^log2Size.
        log2Size = (int) (Math.log(size)/ Math.log(2));
        twiddleIm = new double[log2Size-startStage][this.size];
        twiddleRe = new double[log2Size-startStage][this.size];
        for (int i = startStage ; i < log2Size ; i++) {
            for (int k = 0 ; k < this.size ; k++ ) {
                // twiddle values
                twiddleRe[i-startStage][k] = Math.cos(-(2 * k * Math.PI * Math.pow(2, log2Size-1-i) / (this.size)));
                twiddleIm[i-startStage][k] = Math.sin(-(2 * k * Math.PI * Math.pow(2, log2Size-1-i) / (this.size)));
                // fix for bad rounding
                if (Math.abs(twiddleRe[i-startStage][k]) < 1e-10)
                    twiddleRe[i-startStage][k] = 0;
                if (Math.abs(twiddleIm[i-startStage][k]) < 1e-10)
                    twiddleIm[i-startStage][k] = 0;
            }
        }
        for(int i = 0 ; i < this.size ; i++ ) {
            // Reverses all 32 bits, then rotates the top log2Size bits down: for size 8, 1 (001)
            // becomes 4 (100).
            bitReverse[i] = Integer.rotateRight(Integer.reverse(i), 32 - log2Size);
        }
    }

    // in-place butterfly passes over work; running marks entries to skip
    private void fftForward(int elemCount, int logSize) {
        int halfStage;
        int g = 0, n = 0;
        running = false;
        for (int s = startStage; s < logSize; s++, g++) {
            halfStage = (int) Math.pow(2, s);
            for (int i = 0; i < elemCount; i++ ) {
                // n counts butterflies in the current block; after halfStage of them, the next
                // halfStage indices are partners already updated and are stepped over. With
                // halfStage 2, indices 0, 1, 4, 5 and so on are processed.
                if ((n != halfStage) && !running) {
                    bufRe = work[i][0];
                    bufIm = work[i][1];
                    prodRe = twiddleRe[g][i] * work[i + halfStage][0] - twiddleIm[g][i] * work[i + halfStage][1];
                    prodIm = twiddleIm[g][i] * work[i + halfStage][0] + twiddleRe[g][i] * work[i + halfStage][1];
                    work[i][0] = bufRe + prodRe;
                    work[i][1] = bufIm + prodIm;
                    work[i + halfStage][0] = bufRe - prodRe;
                    work[i + halfStage][1] = bufIm - prodIm;
                    n++;
                } else {
                    n--;
                    running = (n != 0);
                }
            }
        }
    }

    // same passes over spectrum with conjugated twiddles
    private void fftBackward(int elemCount, int logSize) {
        int halfStage;
        int g = 0, n = 0;
        running = false;
        for (int s = startStage; s < logSize; s++, g++) {
            halfStage = (int) Math.pow(2, s);
            for (int i = 0; i < elemCount; i++ ) {
                if ((n != halfStage) && !running) {
                    bufRe = spectrum[i][0];
                    bufIm = spectrum[i][1];
                    // Conjugated twiddles give the inverse without the 1/size factor; later values
                    // are only used as ratios to lag 0, so the scale drops out.
                    prodRe = twiddleRe[g][i] * spectrum[i + halfStage][0] + twiddleIm[g][i] * spectrum[i + halfStage][1];
                    prodIm = -twiddleIm[g][i] * spectrum[i + halfStage][0] + twiddleRe[g][i] * spectrum[i + halfStage][1];
                    spectrum[i][0] = bufRe + prodRe;
                    spectrum[i][1] = bufIm + prodIm;
                    spectrum[i + halfStage][0] = bufRe - prodRe;
                    spectrum[i + halfStage][1] = bufIm - prodIm;
                    n++;
                } else {
                    n--;
                    running = (n != 0);
                }
            }
        }
    }

    /**
     * Fits a parabola through (−1, a), (0, b), (1, c): r[0] is the vertex offset from b and r[1]
     * its height. For 80, 90, 84 it gives 0.125 and 90.125.
     */
    private double[] parabolicPeak(double a, double b, double c) {
        double[] r = new double[2];
        r[0] = -((c - a) / (2*c + 2*a - 4*b));
        r[1] = ((c + a)/2 - b) * (r[0]*r[0]) + (c - a) / 2 * r[0] + b;
        return r;
    }

    public void process(double[] samples)
    {
        int i;

        int index;
        double n, maxMag;

        double l  = samples[0];
        for(i = 0; i < size; i ++)
            if(l * samples[i] < 0)
                l = samples[i];


        for( i = 0 ; i < size ; i++ )
        {
            work[i][1] = 0;
            // Loaded in bit-reversed order so the in-place passes yield natural order. samples
            // needs at least size values.
            work[i][0] = samples[bitReverse[i]];
        }
        fftForward(size, log2Size);

        // make power spectrum
        maxMag = maxPeak = passCount = 0;
        currentPower = 0;
        for( i = 0 ; i < size ; i++ )
        {
            spectrum[i][1] = 0;
            // Reading through bitReverse leaves spectrum in bit-reversed order, which the backward
            // passes need to end in natural order.
            spectrum[i][0] =  (Math.pow(work[bitReverse[i]][0], 2) + Math.pow(work[bitReverse[i]][1], 2)) / this.size;
            if( (n = spectrum[i][0]) > maxMag)
                maxMag = Math.abs(n);
        }

        // update average power
        averagePower = (currentPower + averagePower*(frameCount-1))/frameCount;
        frameCount ++;

        fftBackward(size, log2Size);
        i = 0;
        int stat = -1;
        double a,b,c;
        // scan for peaks
        for( index = 0 ; index < (LearnBasic.recordRate / 30); index++ )
        {
            // Scaled so lag 0 equals 100.
            magnitudeDb[index] = n = spectrum[index][0]*100 / spectrum[0][0];
            // stat is −1 in the lag-0 lobe, 0 in a negative stretch and +1 in a later positive
            // lobe; the lag-0 lobe is never recorded because stat only becomes +1 from 0.
            if ( n > 0 && stat == 0 )
                stat = +1;
            // Entering a negative stretch refines the current slot's peak and opens a new empty
            // slot.
            if ( n < 0 && (stat == -1 || stat == +1) ) {
                if( i != 0 ) {
                    // find interpolated peak
                    if( peakPositions[i-1] >= 1) {
                        a = magnitudeDb[(int)(peakPositions[i-1])-1];
                        b = magnitudeDb[(int)(peakPositions[i-1])];
                        c = magnitudeDb[(int)(peakPositions[i-1])+1];
                        double[] r = parabolicPeak(a, b, c);
                        peakPositions[i-1] += r[0];
                        peakValues[i-1] = r[1];
                        if( peakValues[i-1] > maxPeak )
                            maxPeak = peakValues[i-1];
                    }
                }
                i++;
                peakValues[i-1] = 0;
                peakPositions[i-1] = 0;
                stat = 0;
            }
            if( stat == +1 && magnitudeDb[index] > peakValues[i-1] ) {
                peakValues[i-1] =  magnitudeDb[index];
                peakPositions[i-1] = index;
                if( magnitudeDb[index] > maxPeak )
                    maxPeak = magnitudeDb[index];
            }
        }
        // The last slot opened may be unfinished, so it is left out.
        int slotCount = i - 1;
        // The first peak by increasing lag within 4% of the tallest wins; if none reaches it,
        // noteIndex keeps its previous value.
        maxPeak *= 0.96;
        for( i = 0; i < slotCount; i++) {
            if (maxPeak <= peakValues[i] ) {
                // At 44100 Hz a peak at lag 100.2 gives about 440.1 Hz, which findNote maps to 28;
                // its −1 for out-of-range input is stored as is.
                double frequency=LearnBasic.recordRate/peakPositions[i];
                this.noteIndex = NoteFrequencies.findNote(frequency);
                break;
            }
        }
    }
    /**
     * Subtracts the transpose set in LearnBasic at the time of each call.
     */
    public int getNote() {
        return this.noteIndex - LearnBasic.appliedTranspose;
    }
}
