package neo.web.utils;

import java.security.SecureRandom;
import java.util.Random;

import neo.common.util.FormatUtil;
import neo.core.log.Logger;

public class UIDGenerator {
	private static Object lock = new Object();
	private static int dailyUidCycleValue6L = 0; //최대값에 도달한 뒤 순환하며 사용하는 일련값
	private static int dailyUidMaxValue6L = 999999;
	private static long lastDailyUid6L = 0;   //마지막으로 발급한 UID 값
	static String todayStr = FormatUtil.getToday("");
	static boolean initialized = false;
	static int count = 0;

	private static  void initUid() {
		Logger.debug("UID를 초기화 합니다.");
		todayStr = FormatUtil.getToday("");
		lastDailyUid6L = 0;
		dailyUidCycleValue6L = 0;
		initialized = true;
	}
	
	/**
	 * UID 값을 얻기 위해서는 날자를 생산하고, 날자가 바뀌지 않은 경우에는 언제나 이전값이 나온다.
	 * 첫 호출 시와 이후 약 90회마다 날자를 확인하고, 날자가 바뀌면 UID를 초기화한다.
	 */
	public static String getToday() {
		synchronized (lock) {
			if (count < 3 || count++ > 100) {
				count = 10;
				final String today = FormatUtil.getToday("");
				if (today.compareTo(todayStr) > 0) {
					todayStr = today;
					initUid();
				}
			}
			return todayStr;
		}
	}

	/**
	 * 0.1초 단위 시각을 기반으로 중복되지 않는 6자리 UID를 생성
	 * @return 6자리 UID
	 */
	public static String nextDailyUID6L() {   //6자리 모드
		synchronized (lock) {
			if (!initialized) {initUid();}
			
			long uidValue = System.currentTimeMillis()/100 % 1000000;   //0.1초 단위 시각의 하위 6자리
			if (uidValue <= lastDailyUid6L) {
				if (lastDailyUid6L < dailyUidMaxValue6L) {uidValue = ++lastDailyUid6L;}
				else {
					uidValue = ++dailyUidCycleValue6L;
					if (dailyUidCycleValue6L == lastDailyUid6L) {
						dailyUidCycleValue6L = 0;
						lastDailyUid6L = 0;
					}
				}
			}
			else {lastDailyUid6L = uidValue;}
			uidValue += 1000000; //앞자리 0을 유지한 6자리를 만들기 위해 1을 붙인 뒤 첫 자리를 제거
			
			return new StringBuilder().append(uidValue).toString().substring(1);
		}
	}

	/**
	 * 1~9 중 서로 다른 숫자 6개로 이루어진 난수 생성
	 * @return 6자리 난수 문자열
	 */
	public static String nextRandomUID6L() {   //6자리 모드
		
		//무작위 난수 6자리 수 생성 메소드
        int r[] = new int[6];//랜덤으로 뽑은 숫자를 저장할 배열 
        
        //1~9의 숫자 중에서 뽑음
        int index[] = new int[9];
        
        //1~9까지 숫자를 넘버링
        for (int i = 1; i <= index.length; i++) {
                index[i - 1] = i;
        }
 
        Random rand = new SecureRandom();
        int N = index.length;
        for (int i = 0; i < r.length; i++) {
                int cur = rand.nextInt(N);
                r[i] = index[cur];
                index[cur] = index[N - 1];
                N--;
        }
        StringBuffer buf = new StringBuffer();
        for (int k = 0; k < r.length; k++){buf.append(r[k]+"");}	        
		return buf.toString();
	}

	public static void main(String args[]) throws InterruptedException {
		UIDTestThread test1 = new UIDTestThread("test1");
		UIDTestThread test2 = new UIDTestThread("test2");
		UIDTestThread test3 = new UIDTestThread("test3");

		Thread thread1 = new Thread(test1);
		Thread thread2 = new Thread(test2);
		Thread thread3 = new Thread(test3);

		thread1.start();
		thread2.start();
		thread3.start();
	}
}
