package neo.web.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import neo.common.data.DataMap;
import neo.common.jdbc.DBClient;
import neo.common.jdbc.DBContext;
import neo.core.log.Logger;

/**
 * Singleton Class..
 * 코드성 테이블을 로딩하여 코드그룹별로 보관한다.
 */
public class CodeUtil
{
	protected static volatile HashMap codeGroupPool;

	private static Object lock = new Object();
	private static volatile CodeUtil instance = null;

	// loadAll이 읽어들이는 중인 코드그룹. 다 읽은 뒤에 codeGroupPool로 바꾼다.
	private HashMap loadingPool;

	private CodeUtil() {
	}

	public static CodeUtil getInstance() throws Exception {
		// Only the first successful call builds the instance and loads all groups and codes from
		// the database; the instance is published after loading. Later calls return it without
		// reloading. A failed load leaves no instance, so the next call tries again.
		if(instance == null) {
			synchronized(lock)
			{
				if(instance == null) {
					CodeUtil codeUtil = new CodeUtil();
					codeUtil.loadAll();
					instance = codeUtil;
				}
			}
		}
		return instance;
	}

	private synchronized void loadAll() throws Exception {
		// Groups must load before codes because loadCode attaches each code to an already loaded
		// group. A code whose group id is not in the pool is logged and dropped. Lookups keep the
		// previous pool until the new one is complete.
		loadingPool = new HashMap();
		loadCodeGroup();
		loadCode();
		codeGroupPool = loadingPool;
	}

	public static String getCodeName(String groupId, String code) throws Exception {
		// The call is made only to force loading before the static pool is read.
		getInstance();
		CodeGroup codeGroup = (CodeGroup)codeGroupPool.get(groupId);
		if(codeGroup == null) {
			return null;
		}
		// An unknown group or code gives null rather than an exception.
		if(codeGroup.getCode(code) == null) {
			return null;
		}
		return (String)codeGroup.getCode(code).get("CODE_NAME");
	}

        public static String getCodeDesc(String groupId, String code) throws Exception {
                getInstance();
                CodeGroup codeGroup = (CodeGroup)codeGroupPool.get(groupId);
                if(codeGroup == null) {
                        return null;
                }
                if(codeGroup.getCode(code) == null) {
                        return null;
                }
                return (String)codeGroup.getCode(code).get("CODE_DESC");
        }

	public static String getCodeSortOrder(String groupId, String code) throws Exception {
		getInstance();
		CodeGroup codeGroup = (CodeGroup)codeGroupPool.get(groupId);
		if(codeGroup == null) {
			return null;
		}
		if(codeGroup.getCode(code) == null) {
			return null;
		}
		return (String)codeGroup.getCode(code).get("SORT_ORDER");
	}

	public static String getCodeEngName(String groupId, String code) throws Exception {
		getInstance();
		CodeGroup codeGroup = (CodeGroup)codeGroupPool.get(groupId);
		if(codeGroup == null) {
			return null;
		}
		if(codeGroup.getCode(code) == null) {
			return null;
		}
		return (String)codeGroup.getCode(code).get("CODE_ENGNAME");
	}

	public static HashMap getCodeGroup(String groupId) throws Exception {
		getInstance();
		CodeGroup codeGroup = (CodeGroup)codeGroupPool.get(groupId);
		// An unknown groupId gives null, like the single-code getters.
		if(codeGroup == null) {
			return null;
		}
		return codeGroup.getCodePool();
	}

	/**
	 * 여기서 리턴되는 ArrayList...user(응요프로그램)가 Modify시에 parsing과정을 거쳐야..안정성.
	 * @param groupId
	 * @return
	 * @throws Exception
	 */
	public static ArrayList getCodeList(String groupId) throws Exception {
		getInstance();
		CodeGroup codeGroup = (CodeGroup)codeGroupPool.get(groupId);
		if(codeGroup == null) {
			return null;
		}
		HashMap codeGroupMap = codeGroup.getCodePool();

		ArrayList codeList = new ArrayList();
		Set keys = codeGroupMap.keySet();
		// The list follows HashMap key order, not SORT_ORDER, so callers must sort it themselves
		// if order matters.
		for(String key : (Set<String>)keys) {
			codeList.add(codeGroupMap.get(key));
		}
		return codeList;
	}

	public void loadCodeGroup() throws Exception {
		DataMap dataMap = new DataMap();

		DBContext dbCtx = new DBContext("neo.web.util", "selectCodeGroupList", dataMap);
		ArrayList<DataMap> codeGroupList = (ArrayList)DBClient.selectList(dbCtx);

		CodeGroup codeGroup = null;
		String codeGroupId = null;
		for(int i=0; i < codeGroupList.size() ; i++) {
			DataMap codeGroupMap = codeGroupList.get(i);
			codeGroupId = codeGroupMap.getString("CODE_GROUP_ID");
			codeGroup = new CodeGroup();
			codeGroup.setCodeGroupId(codeGroupId);
			codeGroup.setCodeGroupName(codeGroupMap.getString("CODE_GROUP_NAME"));
			codeGroup.setCodeGroupDesc(codeGroupMap.getString("CODE_GROUP_DESC"));
			// If a CODE_GROUP_ID appears twice, the later row replaces the earlier group and any
			// codes already added to it.
			loadingPool.put(codeGroupId, codeGroup);
		}
	}

	public void loadCode() throws Exception {
		DataMap dataMap = new DataMap();

		DBContext dbCtx = new DBContext("neo.web.util", "selectAllCodeList", dataMap);
		ArrayList<DataMap> codeList = (ArrayList)DBClient.selectList(dbCtx);

		CodeGroup codeGroup = null;
		for(int i=0 ; i < codeList.size(); i++) {
			DataMap codeMap = codeList.get(i);
			codeGroup = (CodeGroup)loadingPool.get(codeMap.getString("CODE_GROUP_ID"));
			if(codeGroup == null) {
				Logger.debug(codeMap.getString("CODE_GROUP_ID")+"에 해당하는 코드그룹이 없습니다.");
			} else {
				HashMap newCodeMap = new HashMap();
				newCodeMap.put("CODE", codeMap.getString("CODE"));
				newCodeMap.put("CODE_NAME", codeMap.getString("CODE_NAME"));
				newCodeMap.put("CODE_DESC", codeMap.getString("CODE_DESC"));
				newCodeMap.put("SORT_ORDER", codeMap.getString("SORT_ORDER"));
				newCodeMap.put("CODE_ENGNAME", codeMap.getString("CODE_ENGNAME"));
				codeGroup.addCode(codeMap.getString("CODE"), newCodeMap);
				loadingPool.put(codeMap.getString("CODE_GROUP_ID"), codeGroup);
			}
		}
	}

	 /**
	  * 코드성 테이블을 DB에서 다시 읽어들이기 위한 메소드
	  * @param dataMap
	  * @return
	  * @throws Exception
	  */
	 public static DataMap reloadAll(DataMap dataMap) throws Exception
	 { // 1.db 최신내용으루다 새 풀에 다시 읽어들인 뒤 2.전에 읽어썬 코드성 테이블과 바꾼다.
	   Logger.debug("CodeUtil 리로드 시작합니다.");
	   // Until the new pool is complete, lookups keep finding the previous codes.
	   getInstance().loadAll();
	   Logger.debug("CodeUtil을 리로드가 완료되었습니다.");

	   return dataMap;
	 }
}
