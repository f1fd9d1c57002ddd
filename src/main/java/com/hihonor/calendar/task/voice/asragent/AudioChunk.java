/*
 * Holds one slice of audio bytes that AudioBuffer cuts and passes through its handler to
 * AsrAgent.writeAudio.
 */
package com.hihonor.calendar.task.voice.asragent;

/**
 * 语音片 Java
 */
final class AudioChunk {
    byte[] data;
}
