/*
 * Turns arrays of note codes and duration codes into a Standard MIDI file held as a hex string. It
 * writes the bytes to the app's private file "arquivo.mid" and plays that file through one shared
 * static MediaPlayer. playNotes builds the track body first: tempo from LearnBasic.bpm, an
 * optional lead-in delay, then either one on/off pair per note or a stepped glide for the "Sirene"
 * voice. Only then does it prefix the body's byte length. The player is replaced only while
 * playerLock is held, after release() frees the previous one, and the siren flag affects only the
 * next playNotes call, which clears it.
 */
package app.score;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.projeto.learnsing.LearnBasic;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ExerciseTracker {
    /**
     * Null before the first playback and again after release().
     */
    private static MediaPlayer player;
    /**
     * Guards replacing and releasing player; playNotes holds it from creating the new player until
     * playback starts or fails.
     */
    private static Lock playerLock = new ReentrantLock();
    private static AtomicBoolean sireneFlag = new AtomicBoolean();

    /**
     * Only sets the flag; the next playNotes reads it to choose the lead-in delay and then clears
     * it.
     */
    public static synchronized void setSireneEnabled(boolean enable) {
        sireneFlag.set(enable);
    }

    private static void setStreamType() {
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Used from API 21 on; creates a player if none exists so the attributes have a target.
     */
    private static void configureAttributes() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        if (player == null) {
            player = new MediaPlayer();
            if (player == null)
                return;
        }
        player.setAudioAttributes(audioAttributes);
    }

    public static synchronized void release() {
        playerLock.lock();
        // Does nothing when already released; clearing the field tells later calls that no player
        // exists.
        if (player != null) {
            player.release();
            player = null;
        }
        playerLock.unlock();
    }

    public static void playNotes(Context context, int notes[], int values[]) {
        if (notes == null || values == null || context == null)
            return;

        String mFile = "";

        // MIDI file header, then the track chunk tag
        mFile += "4d5468640000000600000001";
        mFile += "01e0";
        mFile += "4d54726b";
        // Tempo in microseconds per beat, as hex: at 120 bpm, 60 / 120 × 1e6 = 500000, which is
        // "7a120".
        String bpmHex = Integer.toHexString((int)(60.0/LearnBasic.bpm*1e6));
        int l = bpmHex.length();
        String src = "00ff5103";
        // Left-pads the tempo to six hex digits (three bytes), so "7a120" becomes "07a120".
        while( l < 6 ) {
            src += "0";
            ++l;
        }
        src += bpmHex;
        src += "00ff580404020008";
        src += "00C000";

        // With the flag set, the first note waits 944 − 3·bpm ticks, or 2 once 3·bpm exceeds 940;
        // at 100 bpm that is 644, encoded as "8504". Without the flag the fixed delta "8740" is
        // used.
        if (sireneFlag.get()) {
            if( 3 * LearnBasic.bpm > 940 ) {

                src += encodeVarLength(2);
            }
            else {
                src += encodeVarLength((int) ( 944 - 3 * LearnBasic.bpm));
            }
        } else
            src += "8740";

        // Cleared here so the flag covers this call only.
        sireneFlag.set(false);
        // One status byte for all events: each note then follows as key, velocity, delta, key,
        // zero velocity, zero delta, relying on MIDI running status.
        src += "90";
        String dur = "00";

        for (int i = 0; i < notes.length; ++i) {
            // Each note except the last two glides toward the next in d steps of 0x20 ticks, with
            // d = noteWidth / 2^(values[i]−1) / scrollSpeed; the loop runs ceil(d) times.
            if( LearnBasic.selectedVoice.equals("Sirene")) {
                if( i + 2 < notes.length) {
                    float dif = notes[i + 1] - notes[i];
                    float d = (float) ( LearnBasic.noteWidth / Math.pow(2, values[i] - 1) / LearnBasic.scrollSpeed);
                    float p = 0;
                    for( int j =0; j< d; ++j) {
                        // p rises by dif / d per step, so notes 10 and 14 with d = 4 give keys 52,
                        // 53, 54, 55, ending on the next note's key.
                        p += dif / d;
                        // notes[i] + 41 must lie in 16..127 so the key takes exactly two hex
                        // digits.
                        String nt = Integer.toHexString(notes[i] + 41 + (int) p);
                        src += nt;
                        // A note code of −1 is a rest: the key is written with velocity 0, so
                        // nothing sounds.
                        if( notes[i] != -1 )
                            src += "7f";
                        else
                            src += "00";
                        src += "20";
                        src += nt + "0000"; // note off
                        dur = "20";
                    }
                }
            }
            else {
                String nt = Integer.toHexString(notes[i] + 41);
                src += nt;
                if( notes[i] != -1 )
                    src += "7f"; //velocity
                else
                    src += "00"; //velocity
                // A code outside 1..6 reuses the previous duration. Before any match, that is the
                // initial "00", a zero delta.
                switch (values[i]) {
                    case 1:
                        dur = "8f00";
                        break;
                    case 2:
                        dur = "8740";
                        break;
                    case 3:
                        dur = "8360";
                        break;
                    case 4:
                        dur = "8170";
                        break;
                    case 5:
                        dur = "78";
                        break;
                    case 6:
                        dur = "3c";
                        break;

                    default:
                        break;
                }
                // Ends the note after dur ticks with a velocity-0 event, then a zero delta before
                // the next note.
                src += dur + nt + "0000"; // note off
            }


        }
        // Appended before measuring, so it counts toward the track length.
        src += "ff2f00";

        // Track length is src's byte count (two hex characters per byte), padded to eight hex
        // digits and placed right after the track tag; 50 bytes give "00000032".
        String tr = Integer.toHexString(src.length() / 2);
        l = tr.length();
        l = 8 - l;
        while (l > 0) {
            mFile += "0";
            --l;
        }

        mFile += tr;
        mFile += src;

        // release() takes playerLock itself, so it runs before the lock is taken here.
        release();
        playerLock.lock();

        player = new MediaPlayer();
        // AudioAttributes exist only from API 21; older versions use the stream type.
        if (LearnBasic.sdkVersion >= 21)
            configureAttributes();
        else
            setStreamType();

        byte[] arr = new byte[mFile.length() / 2];
        // Each pair of hex characters becomes one byte, high nibble first.
        for (int i = 0; i < mFile.length(); i = i + 2) {
            arr[i / 2] = (byte) ((Character.digit(mFile.charAt(i), 16) << 4)
                    + Character.digit(mFile.charAt(i + 1), 16));
        }
        FileOutputStream outputStream;

        try {
            // MODE_PRIVATE overwrites the file on each call. Write errors are only printed, and
            // playback below still tries the file.
            outputStream = context.openFileOutput("arquivo.mid", Context.MODE_PRIVATE);
            outputStream.write(arr);
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Reads back the file just written, by its path under getFilesDir().
            player.setDataSource(context, Uri.parse(context.getFilesDir() + "/arquivo.mid"));
            player.prepare();
            player.start();
            // The lock is released here on success and in each catch below.
            playerLock.unlock();
        } catch (IllegalArgumentException e) {
            playerLock.unlock();
            e.printStackTrace();
        } catch (SecurityException e) {
            playerLock.unlock();
            e.printStackTrace();
        } catch (IllegalStateException e) {
            playerLock.unlock();
            e.printStackTrace();
        } catch (IOException e) {
            playerLock.unlock();
            e.printStackTrace();
        }
    }

    /**
     * Writes value as two variable-length bytes (four hex digits): 0x80 plus value >> 7, then
     * value & 0x7F. Only the three lowest hex digits are read, so values 0 to 4095 fit; 644 =
     * 0x284 gives "8504".
     */
    private static String encodeVarLength(int value) {
        String var = "";
        int[] dv = {0,0,0,0,0,0,0,0,0,0};
        int i = 0;

        // split into hex digits, least significant first
        do {
            int rst = value / 16;
            dv[i++] = value % 16;
            value = rst;
        } while (value != 0);
        // The top bit of dv[1] belongs to the first byte: from 8 up it adds 1 to that byte and 8
        // is taken off the second.
        if(dv[1] < 8) {
            // dv[2] ≥ 8 makes dv[2]·2 exceed 15, and the carry turns the leading "8" into "9".
            if( dv[2] >= 8) {
                var += "9";
                var += Integer.toHexString(dv[2] * 2 - 16);
            } else {
                var += "8";
                var += Integer.toHexString(dv[2] * 2);
            }
            var += Integer.toHexString(dv[1]);
        } else {
            if (dv[2] >= 8) {
                var += "9";
                var += Integer.toHexString(dv[2] * 2 + 1 - 16);
            } else {
                var += "8";
                var += Integer.toHexString(dv[2] * 2 + 1);
            }
            var += Integer.toHexString(dv[1]-8);
        }
        var += Integer.toHexString(dv[0]);
        return var;
    }
}
