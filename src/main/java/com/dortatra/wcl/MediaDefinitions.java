/*
 * Declares the audio format, playing status and recording status enums used by MediaAPI and its
 * callbacks. Each enum has a private fromInt that turns an integer into a constant.
 */
package com.dortatra.wcl;

public class MediaDefinitions
{
    public enum AudioFormat
    {
        AUDIOFORMAT_OGG;

        @SuppressWarnings("unused")
        private static AudioFormat fromInt(int i)
        {
            // Only 0 maps, to AUDIOFORMAT_OGG; every other integer returns null.
            AudioFormat val = null;

            switch(i)
            {
                case 0: val = AUDIOFORMAT_OGG; break;
            }

            return val;
        }
    }

    public enum PlayingStatus
    {
        PLAYING_STATUS_INITIALIZED,
        PLAYING_STATUS_STARTED,
        PLAYING_STATUS_PAUSED_USER,
        PLAYING_STATUS_RESUMED_USER,
        PLAYING_STATUS_STOPPED_USER,
        PLAYING_STATUS_STOPPED_EOF,
        PLAYING_STATUS_ERROR_ALREADY_IN_PROGRESS,
        PLAYING_STATUS_ERROR_OPERATION_FAILED;

        /**
         * Cases follow declaration order, so fromInt(i) matches values()[i] for 0 to 7.
         * Out-of-range input such as 8 or -1 returns null instead of throwing
         * ArrayIndexOutOfBoundsException.
         */
        private static PlayingStatus fromInt(int i)
        {
            PlayingStatus val = null;

            switch(i)
            {
                case 0: val = PLAYING_STATUS_INITIALIZED; break;
                case 1: val = PLAYING_STATUS_STARTED; break;
                case 2: val = PLAYING_STATUS_PAUSED_USER; break;
                case 3: val = PLAYING_STATUS_RESUMED_USER; break;
                case 4: val = PLAYING_STATUS_STOPPED_USER; break;
                case 5: val = PLAYING_STATUS_STOPPED_EOF; break;
                case 6: val = PLAYING_STATUS_ERROR_ALREADY_IN_PROGRESS; break;
                case 7: val = PLAYING_STATUS_ERROR_OPERATION_FAILED; break;
            }

            return val;
        }
    }

    public enum RecordingStatus
    {
        RECORDING_STATUS_INITIALIZED,
        RECORDING_STATUS_STARTED,
        RECORDING_STATUS_STOPPED_USER,
        RECORDING_STATUS_STOPPED_MAX_DURATION,
        RECORDING_STATUS_STOPPED_MAX_FILE_SIZE,
        RECORDING_STATUS_ERROR_ALREADY_IN_PROGRESS,
        RECORDING_STATUS_ERROR_OPERATION_FAILED;

        /**
         * Uses the same scheme over seven constants: 0 to 6 map in declaration order, so 3 gives
         * RECORDING_STATUS_STOPPED_MAX_DURATION, and anything else returns null.
         */
        private static RecordingStatus fromInt(int i)
        {
            RecordingStatus val = null;

            switch(i)
            {
                case 0: val = RECORDING_STATUS_INITIALIZED; break;
                case 1: val = RECORDING_STATUS_STARTED; break;
                case 2: val = RECORDING_STATUS_STOPPED_USER; break;
                case 3: val = RECORDING_STATUS_STOPPED_MAX_DURATION; break;
                case 4: val = RECORDING_STATUS_STOPPED_MAX_FILE_SIZE; break;
                case 5: val = RECORDING_STATUS_ERROR_ALREADY_IN_PROGRESS; break;
                case 6: val = RECORDING_STATUS_ERROR_OPERATION_FAILED; break;
            }

            return val;
        }
    }
}
