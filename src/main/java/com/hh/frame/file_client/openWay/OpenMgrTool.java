/*
 * Keeps per-extension choices of the program that opens a file, backed by a JSON settings file
 * with a "way" array of defaults and a "history" array of programs used before. The constructor
 * and each setDef() rebuild an in-memory map from extension to tool, which getDefToos() and
 * getToosList() read. addHistoryToos() and getHistoryToos() instead read and write the file on
 * each call. Stored entries hold a type, a class name or program path, and a display name; "def"
 * entries are rebuilt by reflection, other entries as OsTools with the stored program path.
 */
package com.hh.frame.file_client.openWay;

import com.hh.frame.json.Json;
import com.hh.frame.json.JsonArray;
import com.hh.frame.json.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * 提供一种打开文件中的方法管理工具
 *
 */
public class OpenMgrTool {
	private File file;
	private Map<String, WayAbsTool> defMap;
	private List<WayAbsTool> toos;
	/**
	 * Fallback returned whenever an extension has no default entry, including when loading failed
	 * in the constructor.
	 */
	private OsTools osDefaultTool = new OsTools();

	public OpenMgrTool(File file, WayAbsTool... abs) {
		try {
			this.file = file;
			defMap = new LinkedHashMap<>();
			toos = Arrays.asList(abs);
			// If the file is missing or malformed, the exception is only printed and the map stays
			// empty, so every lookup falls back to the system default tool.
			setDefTool();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取文件默认打开的程序
	 * 
	 * @param fileName
	 * @return
	 */
	public WayAbsTool getDefToos(String fileName) {
		// Key is the lowercased text after the last dot, as setDef stores it: "a.tar.GZ" looks up
		// ".gz". A name without a dot uses the whole name, so "README" looks up ".readme".
		String[] str = fileName.split("\\.");
		WayAbsTool absTool = defMap.get("." + str[str.length - 1].toLowerCase());
		return null == absTool ? osDefaultTool : absTool;
	}
	
	
	

	/**
	 * 获取所有可打开方式
	 * 
	 * @return
	 */
	public List<WayAbsTool> getToosList() {
		return this.toos;
	}
	
	
	/**
	 * 获取所有可打开方式，包含默认的
	 * 
	 * @return
	 */
	public List<WayAbsTool> getToosList(String fileName) {
		// Order is the default first, then each registered tool listing this extension under a
		// different name, then the system default unless it already leads. Example: for "a.txt"
		// with default X and tools X and Y listing ".txt", the result is X, Y, system default. The
		// extension is compared as written, so "a.TXT" matches only a tool listing ".TXT".
		List<WayAbsTool> list = new LinkedList<>();
		String[] str = fileName.split("\\.");
		WayAbsTool def = getDefToos(fileName);
		list.add(def);
		toos.forEach(a->{
			if(a.typeList.contains("."+str[str.length-1])){
				if(a.getAppName().equals(def.getAppName())){
					return;
				}
				list.add(a);
			}
		});
		if(!def.getAppName().equals(osDefaultTool.getAppName())) {
			list.add(osDefaultTool);
		}
		return list;
	}

	/**
	 * 设置某个后缀的默认打开程序
	 * 
	 * @param wayClass
	 * @param fileName
	 * @throws Exception 
	 */
	public void setDef(WayAbsTool wayClass, String fileName) throws Exception {
		try {
			// Each "way" entry is copied field by field into a fresh array, and only the entry
			// keyed by this file's lowercased extension gets the new tool. Only "way" and
			// "history" are written back, so other top-level keys are not kept.
			JsonObject fileJson = Json.parse(FileUtils.readFileToString(file, StandardCharsets.UTF_8)).asObject();
			String[] str = fileName.split("\\.");
			JsonObject jsob = new JsonObject();
			boolean found = false;
			JsonArray jsArr = fileJson.get("way").asArray();
			JsonArray newArr = new JsonArray();
			for (int i = 0; i < jsArr.size(); i++) {
				JsonObject mgrObj = jsArr.get(i).asObject();
				JsonObject newObj = new JsonObject();
				String subffix = "."+FilenameUtils.getExtension(fileName).trim().toLowerCase();
				newObj.add("key", mgrObj.getString("key"));
				if (subffix.equals(mgrObj.getString("key"))) {
					found = true;
					newObj.add("type", wayClass instanceof OsTools ? "ext" : "def");
					newObj.add("class",
							wayClass instanceof OsTools ? ((OsTools) wayClass).getAppPath() : wayClass.getClass().getName());
					newObj.add("value", wayClass.getAppName());
				} else {
					newObj.add("type", mgrObj.getString("type"));
					newObj.add("class", mgrObj.getString("class"));
					newObj.add("value", mgrObj.getString("value"));
				}
				newArr.add(newObj);
			}
			// With no matching key, a new entry is appended, keyed by the lowercased text after
			// the last dot, which is the form getDefToos looks up.
			if (!found) {
				JsonObject newObj = new JsonObject();
				newObj.add("key", "." + str[str.length - 1].toLowerCase());
				newObj.add("type", wayClass instanceof OsTools ? "ext" : "def");
				newObj.add("class", wayClass instanceof OsTools ? ((OsTools) wayClass).getAppPath() : wayClass.getClass().getName());
				newObj.add("value", wayClass.getAppName());
				newArr.add(newObj);
			}
			jsob.add("way", newArr);
			if (fileJson.get("history") == null) {
				jsob.add("history", new JsonArray());
			} else {
				jsob.add("history", fileJson.get("history"));
			}
			FileUtils.writeStringToFile(file, jsob.toPrettyString(), "utf-8");
		}finally {
			// Reloading in finally keeps the map in step with whatever the file now holds, even if
			// parsing or writing failed.
			setDefTool();
		}
	}

	
	/**
	 * History is an array of single-key objects whose key is an extension such as ".zip" and whose
	 * value is an array of tool entries. The object for this extension is removed and appended
	 * again at the end, so the extension changed most recently ends last. If a tool with the same
	 * display name is already listed, the method returns before anything is written.
	 */
	public void addHistoryToos(WayAbsTool wayClass, String fileName) throws Exception {
		JsonObject fileJson = Json.parse(FileUtils.readFileToString(file, StandardCharsets.UTF_8)).asObject();
		if (fileJson.get("history") == null) {
			fileJson.add("history", new JsonArray());
		}

		JsonArray mgrArr = fileJson.get("history").asArray();
		String subffix = "."+FilenameUtils.getExtension(fileName).trim().toLowerCase();
		JsonObject obj = null;
		for (int i = 0; i < mgrArr.size(); i++) {
			if (mgrArr.get(i).asObject().contains(subffix.trim().toLowerCase())) {
				obj = mgrArr.get(i).asObject();
				mgrArr.remove(i);
				break;
			}
		}
		JsonArray arr = null;
		if (obj != null) {
			arr = obj.get(subffix).asArray();
			for (int i = 0; i < arr.size(); i++) {
				JsonObject toolObj = arr.get(i).asObject();
				if (toolObj.getString("value").equals(wayClass.appName)) {
					return;
				}
			}
			arr.add(toHisJsonObject(wayClass));
			obj.remove(subffix);
			obj.add(subffix, arr);
			mgrArr.add(obj);
		} else {
			obj = new JsonObject();
			arr = new JsonArray();
			arr.add(toHisJsonObject(wayClass));
			obj.add(subffix, arr);
			mgrArr.add(obj);
		}
		FileUtils.writeStringToFile(file, fileJson.toPrettyString(), "utf-8");
	}
	
	

	/**
	 * Rebuilds tools from the history entry for this file's extension, in stored order. A missing
	 * history, no entry, or a failure while reading or instantiating returns the list built so
	 * far, which may be empty.
	 */
	public List<WayAbsTool> getHistoryToos(String fileName) {
		List<WayAbsTool> wat = new ArrayList<>();
		try {
			JsonObject fileJson = Json.parse(FileUtils.readFileToString(file, StandardCharsets.UTF_8)).asObject();
			if (fileJson.get("history") == null) {
				return wat;
			}
			JsonArray mgrArr = fileJson.get("history").asArray();
			String subffix = "."+FilenameUtils.getExtension(fileName).trim().toLowerCase();
			JsonObject obj = null;
			for (int i = 0; i < mgrArr.size(); i++) {
				if (mgrArr.get(i).asObject().contains(subffix.trim().toLowerCase())) {
					obj = mgrArr.get(i).asObject();
					break;
				}
			}

			if (obj != null) {
				JsonArray arr = obj.get(subffix).asArray();
				for (int i = 0; i < arr.size(); i++) {
					JsonObject toolObj = arr.get(i).asObject();
					WayAbsTool absTool = null;
					if ("def".contains(toolObj.getString("type"))) {
						// Reflection needs a public no-argument constructor on the stored class;
						// the stored display name then replaces the one its setAppName() set.
						absTool = (WayAbsTool) Class.forName(toolObj.getString("class")).newInstance();
						absTool.appName = toolObj.getString("value");
					} else {
						absTool = new OsTools();
						((OsTools) absTool).setAppPath(toolObj.getString("class"));
					}
					wat.add(absTool);
				}
			}
			return wat;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return wat;
	}

	private void setDefTool() throws Exception {
		defMap.clear();
		JsonObject fileJson = Json.parse(FileUtils.readFileToString(file, StandardCharsets.UTF_8)).asObject();
		// Keys go into the map exactly as stored, so getDefToos finds only keys kept in lowercase
		// with a leading dot, the form setDef writes.
		JsonArray mgrArr = fileJson.get("way").asArray();
		for (int i = 0; i < mgrArr.size(); i++) {
			WayAbsTool absTool = null;
			JsonObject mgrObj = mgrArr.get(i).asObject();
			// Entries of type "def" name a WayAbsTool class to instantiate; the others, which
			// setDef writes as "ext", keep a program path in "class", and OsTools derives its name
			// from that path.
			if ("def".contains(mgrObj.getString("type"))) {
				absTool = (WayAbsTool) Class.forName(mgrObj.getString("class")).newInstance();
				absTool.appName = mgrObj.getString("value");
			} else {
				absTool = new OsTools();
				((OsTools) absTool).setAppPath(mgrObj.getString("class"));
			}
			defMap.put(mgrObj.getString("key"), absTool);
		}
	}

	private JsonObject toHisJsonObject(WayAbsTool wayClass) {
		JsonObject newObj = new JsonObject();
		newObj.add("type", wayClass instanceof OsTools ? "ext" : "def");
		newObj.add("class", wayClass instanceof OsTools ? ((OsTools) wayClass).getAppPath() : wayClass.getClass().getName());
		newObj.add("value", wayClass.getAppName());
		return newObj;
	}

	/**
	 * Demo run against a method.json resource beside this class: it writes history and defaults
	 * into that file and prints the names stored for ".zip".
	 */
	public static void main(String[] args) throws Exception {
		OsTools os = new OsTools();
		OsTools os2 = new OsTools();
		os2.setAppPath("D:\\Notepad++\\notepad++123.exe");
		File file = new File(Objects.requireNonNull(OpenMgrTool.class.getResource("method.json")).toURI());
		OpenMgrTool op = new OpenMgrTool(file);
		op.addHistoryToos(os, "aa.zip");
		op.addHistoryToos(os2, "aa.zip");
		op.addHistoryToos(os, "aa.html");
		op.addHistoryToos(os, "aa.kkk");

		op.setDef(os, "kkkk.qqqd");
		op.setDef(os, "kkkk.uuuu");
		op.setDef(os2, "kkkk.ccc");
		List<WayAbsTool> wat = op.getHistoryToos("aa.zip");
		for (WayAbsTool w : wat) {
			System.out.println(w.getAppName());
		}

	}

}
