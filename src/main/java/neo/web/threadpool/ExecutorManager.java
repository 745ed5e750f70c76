package neo.web.threadpool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import neo.core.log.Logger;

/**
 * 이름별 ExecutorService를 관리한다.
 *
 * -Thread를 돌리려면...
 *  A. interface Runnable run()메소드를 구현하고..
 *  B. runAsThread(obj)를 호출한다!!
 **/
public class ExecutorManager {

	private static ExecutorManager instance = new ExecutorManager();

	public static ExecutorManager getInstance() {
		return instance;
	}
	static Object lock = new Object();

	/**
	 * The instance is built at class load, so the "default" pool of 100 threads always exists. Its
	 * work queue is unbounded.
	 */
	private ExecutorManager()
	{
		executor = newFixedThreadPool("default", 100);
		Logger.info("newFixedThreadPool ok");
	}

	private ExecutorService executor;	

	private HashMap<String, ExecutorService> executorHash = new HashMap<String, ExecutorService>();

	protected ThreadFactory factory = Executors.defaultThreadFactory();

	static {
		// JVM 종료 할때 죽여주자~~~
		getInstance();
		// The hook calls shutDownAll on JVM exit. shutdown() refuses new tasks but does not wait
		// for running ones.
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run(){
				ExecutorManager.getInstance().shutDownAll();
			}
   		});
	}

	public ExecutorService getPool( String pId)
	{
		ExecutorService exec = executorHash.get(pId);
		if(exec == null)
			Logger.debug(pId+"로 등록된  ExecutorService을가 없습니다.");
		return exec;
	}

	/**
	 * Creates a thread pool that reuses a fixed number of threads operating off a shared unbounded queue.
	 * Parameters:
	   threadFactory - the factory to use when creating new threads
	 */
	public ExecutorService newFixedThreadPool(String pQuename, int nThreads, ThreadFactory threadFactory){

		// An already registered name returns its existing pool. nThreads and threadFactory are
		// then ignored.
		ExecutorService exec = executorHash.get(pQuename);
		if(exec == null)
		{
			exec = Executors.newFixedThreadPool(nThreads, threadFactory);
			executorHash.put(pQuename, exec);
		}
		return exec;
	}
	/**
	 * Creates a thread pool that reuses a fixed number of threads operating off a shared unbounded queue.
	 * Uses the default thread factory.
	 */
	ExecutorService newFixedThreadPool(String pId, int nThreads){

		ExecutorService exec = executorHash.get(pId);
		if(exec == null)
		{
			exec = Executors.newFixedThreadPool(nThreads, factory);
			executorHash.put(pId, exec);
		}

		return exec;
	}

	/**
	 * 해당 queue 등록 해제
	 * @param pId
	 */
	public void shutDown(String pId)
	{
		synchronized(this){
			ExecutorService exec = executorHash.get(pId);
			if(exec != null)
			{
				try {
					exec.shutdown();
					executorHash.remove(pId);
				} catch (Exception e) {
					Logger.info("[shutDown error] " + e);
				}
			}
		}	
	}

	/**
	 * 등록된 모든 Queue Instance들을 종료시킨다.
	 */
	public void shutDownAll()
	{
		synchronized(this){
			if(executorHash == null) return;
			Set set = executorHash.keySet();
			if(set.isEmpty()) return;
	
			Logger.info("shutdown all start");
			Iterator i = set.iterator();
			ExecutorService exec = null;
			while(i.hasNext()){
				exec = executorHash.get(i.next());
				try {
					if(exec != null)
						exec.shutdown();
				} catch (Exception e) {
					Logger.error("[shutDownAll error] " + e);
				}
			}
	
			// Clearing after the loop makes getPool return null for every name afterwards.
			executorHash.clear();
	
			Logger.info("shutdown all end");
		}
	}

	public void runAsThread(Runnable pRunnable)
	{
		if(pRunnable == null)
		{
			Logger.info("[runAsThread] target Object is null, cann't start as thread");
			return;
		}
		if(pRunnable instanceof Runnable == false)
		{
			Logger.info("[runAsThread] target is not Runnable");
			throw new IllegalArgumentException("target is not Runnable:"+pRunnable.getClass().getName());
		}
		try{
        	// This always uses the "default" pool held in the field, not a pool looked up by name.
        	// After shutDownAll, execute is rejected, and the rejection is caught and logged
        	// below.
        	executor.execute(pRunnable);
		}
		catch(Throwable t){ // Error
			t.printStackTrace();
			Logger.error("[RerunAsThread error] 쓰레드에서 비정상 종료 되는 로직이 있습니다::::::"+t.toString()); 
		}
	} // runAsThread


}
