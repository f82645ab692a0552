package org.vallerio.tidmobile.server.lc.contmng;

/**
 * What a sound (audio or ringtone) is wanted for. A sound has no size, so an audio adapter
 * chooses by format and language only, and the hint asks nothing more.
 */
public class AudioHint {
}
