/*
 * One code group with its id, name, description and a map from each code to that code's detail
 * map.
 */
package neo.web.utils;

import java.util.HashMap;

/**
 * 코드그룹 하나와 그 코드들(코드 -> 코드 정보 HashMap). CodeUtil이 보관한다.
 */
public class CodeGroup {

	private String codeGroupId;
	private String codeGroupName;
	private String codeGroupDesc;
	/**
	 * Raw HashMap keyed by code. addCode with an existing code replaces the earlier entry, and
	 * getCode returns null for an unknown code.
	 */
	private HashMap codePool = new HashMap();

	public void setCodeGroupId(String codeGroupId) {
		this.codeGroupId = codeGroupId;
	}

	public void setCodeGroupName(String codeGroupName) {
		this.codeGroupName = codeGroupName;
	}

	public void setCodeGroupDesc(String codeGroupDesc) {
		this.codeGroupDesc = codeGroupDesc;
	}

	public void addCode(String code, HashMap codeMap) {
		codePool.put(code, codeMap);
	}

	public HashMap getCode(String code) {
		return (HashMap) codePool.get(code);
	}

	/**
	 * Returns the live map, so a caller's changes alter this group.
	 */
	public HashMap getCodePool() {
		return codePool;
	}
}
