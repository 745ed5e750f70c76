/*
 * Draws 1500 daily UIDs and logs each one, tagged with the loop index and the thread name, so
 * output from concurrent threads can be compared.
 */
package neo.web.utils;

import neo.core.log.Logger;

class UIDTestThread implements Runnable {
	String name;

	public UIDTestThread(String _name) {
		name = _name;
	}
	
	@Override
	public void run() {
		for (int i = 0; i < 1500; i++) {
			Logger.debug(new StringBuilder().append("[").append(i).append("][").append(name).append("]").append(UIDGenerator.nextDailyUID6L()).toString());
		}
	}
}
