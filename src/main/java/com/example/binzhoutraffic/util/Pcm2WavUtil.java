package com.example.binzhoutraffic.util;

/**
 * PCM 录音转 WAV 的工具。事故经过的录音由 AudioRecorder 直接录成 amr 文件，没有要转换的录音，所以没有方法。
 */
public class Pcm2WavUtil {
}
