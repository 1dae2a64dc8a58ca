/*
 * Callback contract of four void methods; only soundStoped takes an argument.
 */
package com.calrovia.reading.common;

public interface SoundControll {

	void soundNoneToPlay();
	void listDone();
	void soundStoped(boolean isRepeat);
	void soundSarted();
	
}
