/*
 * Maps a frequency in hertz to a note number by binary search over an ascending table of note
 * frequencies.
 */
package app.score;

abstract public class NoteFrequencies {
    /**
     * Must stay ascending for the search; the last entry 9999 gives frequencies up to 2094 an
     * upper neighbour.
     */
    public static double frequencies[] = {
            30.8677,32.7032,34.6478,36.7081,38.8909,41.2035,43.6535,
            46.2493,48.9994,51.9131,55.11,58.2705,61.7354,65.4064,69.2957,
            73.4162,77.7818,82.4069,87.3071,92.4986,97.9989,
            103.8262,110.22,116.541,123.4708,130.8128,138.5913,
            146.8324,155.5635,164.8138,174.6141,184.9972,195.9977,
            207.6524,220.44,233.0819,246.9417,
            261.6256,277.1826,293.6648,311.127,329.6276,349,370,
            392,415,440,466,493,523,554,587,622,659,698,740,
            784,831,880,932,988,1047,1109,1175,1245,1319,1397,
            1480,1568,1661,1760,1864,1976,2093, 9999
    };

    /**
     * Returns -1 outside 30.8677 to 2094. Otherwise it returns the nearest entry's index minus 18:
     * 440 is index 46, so it returns 28 (A4; 0 is F2).
     */
    public static int findNote(double frequency) {
        int high = frequencies.length-1;
        if( frequency > 2094 || frequency < 30.8677 )
            return -1;
        int low = 0;

        // binary search for the neighbouring table entries
        for(int i = high - low; i != 1;i = high - low) {

            int middle = ( high + low ) / 2;
            if ( frequencies[middle] == frequency )
                return middle - 18;
            else if ( frequencies[middle] > frequency )
                high = middle;
            else if ( frequencies[middle] < frequency )
                low = middle;
        }

        // Picks the closer neighbour, the lower on a tie: 450 lies 10 from 440 and 16 from 466, so
        // index 46 gives 28.
        if(( Math.abs(frequencies[low]-frequency) ) <= ( Math.abs(frequencies[high]-frequency) ) )
            high = low;

        high -= 18;
        return high;

    }
}
