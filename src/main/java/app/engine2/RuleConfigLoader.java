/*
 * Loads per-node rule and filter configuration from text files under the config root held in the
 * inherited name field, one subdirectory per node name. visit fills a node's preprocessor,
 * normaliser and judge filters. createRule parses the node's ExtractList.txt as JSON into
 * ExtractionRules. For each regex rule it then replaces placeholders and appends groups from
 * referenced extension files, reading each file once per call through a ParseResult cache. The
 * converter gets its mark store only in reset.
 */
package app.engine2;

import app.judge.JudgeRules;
import json.JsonReader;
import json.JsonToken;
import app.rules.loader.RuleJsonParser;
import logging.LogUtil;
import app.marks.MarkConfig;
import app.marks.MarkReplacer;
import textfilter.RegexRangeFilter;
import textfilter.ReplaceRules;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 规则配置加载器: 负责从 "配置文件夹" 加载规则 (ExtractionRules)、过滤器、树形结构 (RecogTreeConfig) <br>
 * <p>
 * 将占位符替换为实际值，也随着逐条解析进行 <br>
 * 
 */
public final class RuleConfigLoader extends BaseFilter {
	
//------------------------------------------------------------------------------------------------

	/** 占位符转换器 */
	public final MarkReplacer converter;
	
	// ------------------------------------------------
	
	public RuleConfigLoader(String baseConfigDirPath, int mark) {
		super(baseConfigDirPath, mark);
		// The converter starts with no markStore; reset assigns one.
		converter = new MarkReplacer();
	}

	// ------------------------------------------------

	/** 为节点加载各自的配置文件 (DeNoise、Normalize、RoughJudge、WhiteList、BlackList) <br>
	 * 		 文件不存在时对应项保持不变 <br> */
	@Override
	public final void visit(ServiceNode node) {
		File txtFile;
		
		txtFile = resolveConfigFile(node, "DeNoise.txt");
		if (txtFile != null) {
			node.preProcessor = new RegexRangeFilter(txtFile, node);
		}
		
		txtFile = resolveConfigFile(node, "Normalize.txt");
		if (txtFile != null) {
			// Only the Normalize constructor is guarded: a failure is printed and postProcessor is
			// left unchanged, while exceptions from the other constructors propagate out of visit.
			try {
				node.postProcessor = new ReplaceRules(txtFile);
			} 
			catch (Exception e) {
				System.out.println(node.name + " 构建归一化出错");
			}
		}
		
		{
			txtFile = resolveConfigFile(node, "RoughJudge.txt");
			if (txtFile != null) {
				JudgeRules nextRules = new JudgeRules(txtFile);
				nextRules.source = "分类正则";
				node.includeFilter = nextRules;
			}
		}
		
		{
			txtFile = resolveConfigFile(node, "WhiteList.txt");
			if (txtFile != null) {
				JudgeRules nextRules = new JudgeRules(txtFile);
				nextRules.source = "白名单正则";
				node.matchFilter = nextRules;
			}
		}
		
		{
			txtFile = resolveConfigFile(node, "BlackList.txt");
			if (txtFile != null) {
				JudgeRules nextRules = new JudgeRules(txtFile);
				nextRules.source = "黑名单正则";
				node.excludeFilter = nextRules;
			}
		}
	}

	// ------------------------------------------------
	
	// ------------------------------------------------
	
	@Override
	public final RegexRangeFilter getHeader() {
		// Unlike the per-node files, this reads name/GenerStep/DeNoise.txt, and the filter is
		// built with a null node.
		String baseText = "GenerStep/";
		baseText = name + File.separator + baseText;
		File txtFile;
		{
			String filePath = "DeNoise.txt";
			txtFile = new File(baseText, filePath);
		}
		if (! BaseFilter.isNonEmptyFile(txtFile)) {
			return null;
		}
		RegexRangeFilter nextFilter = new RegexRangeFilter(txtFile, null);
		return nextFilter;
	}

	@Override
	public final ReplaceRules getSettings() {
		// Same location rule as getHeader; here ReplaceRules failures are not caught.
		String baseText = "GenerStep/";
		baseText = name + File.separator + baseText;
		File txtFile;
		{
			String filePath = "Normalize.txt";
			txtFile = new File(baseText, filePath);
		}
		if (! BaseFilter.isNonEmptyFile(txtFile)) {
			return null;
		}
		ReplaceRules nextFilter = new ReplaceRules(txtFile);
		return nextFilter;
	}

	@Override
	public final ExtractionRules createRule(ServiceNode node) {
		if (node == null) return null;
		// The resolved file is stored on the node and reused on later calls, but a null result
		// means the next call searches again.
		if (node.sourceFile == null) {
			node.sourceFile = resolveConfigFile(node, "ExtractList.txt");
		}
		File txtFile = node.sourceFile;
		if (txtFile == null) return null;
		ExtractionRules nextRules = null;
		// 空文件不解析
		if (txtFile.length() != 0L) {
			FileInputStream stream = null;
			try {
				stream = new FileInputStream(txtFile);
				// On any caught failure below, nextRules stays null and the method returns null.
				nextRules = RuleJsonParser.parseConfig(new InputStreamReader(stream, "UTF-8"));
			}
			catch (FileNotFoundException e) {
				LogUtil.log("file:" + txtFile.getAbsolutePath());
				e.printStackTrace();
			}
			catch (UnsupportedEncodingException e) {
				try {
					stream.close();
				}
				catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			finally {
				if (stream != null) {
					try {
						stream.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		if (nextRules != null) {
			List<Rule> rules = nextRules.rules;
			try {
				if (rules != null) {
					String configDir = this.name;
					// One cache serves all rules of this call, so an extension file shared by
					// several rules is read only once.
					ParseResult _cache = new ParseResult();
					_cache.text = "mnt/sdcard/SampleConfig/";
					_cache.fields = new HashMap<>(1);
					{
						// _cache.text is the directory that expandRuleLists resolves extension
						// files against, here the config root.
						_cache.text = configDir;
						for (Rule rule : rules) {
							// Every rule gets the node as context, but only RegexRule instances
							// are expanded.
							rule.context = node;
							if (rule instanceof Rule.RegexRule) {
								Rule.RegexRule regexRule = (Rule.RegexRule) rule;
								{
									expandRuleLists(regexRule, _cache);
								}
							}
						}
					}
				}
			} finally {
				// onLoaded runs even if expansion throws; the exception still propagates to the
				// caller.
				nextRules.onLoaded();
			}
		}
		
		return nextRules;
	}
	
	@Override
	public final RecogTreeConfig getFilterData() {
		String baseText = name;
		String filePath = "RecogTree.txt";
		// RecogTree.txt sits directly in the config root, not in a node subdirectory.
		File txtFile = new File(baseText, filePath);
		if (! BaseFilter.isNonEmptyFile(txtFile)) {
			return null;
		}
		RecogTreeConfig treeConfig = RuleJsonParser.readJsonFile(txtFile, RecogTreeConfig.class);
		return treeConfig;
	}
	
//-----------------------------------------------------------------------
	
	@Override
	public final void reset() {
		String baseText = name;
		// A fresh MarkConfig is loaded on each reset and assigned to the converter only after load
		// returns, so a throwing load leaves the previous store in place.
		MarkConfig markConfig = new MarkConfig(0);
		{
			markConfig.configDir = baseText;
			markConfig.load();
		}
	  converter.markStore = markConfig;
	}

//-----------------------------------------------------------------------
	
	/** 在配置目录下查找节点的配置文件 <br>
	 * <p>
	 * (文件不存在或为空时返回 null) */
	public final File resolveConfigFile(ServiceNode node, String fileName) {
		if (node == null) return null;
//		------------------------------------------------------
		String baseText;
		{
			baseText = node.name;
		}
		File txtFile;
		{
			String parentDir, childDir;
			parentDir = name;
			childDir = baseText;
			// For example, root "conf", node "A" and file "DeNoise.txt" give conf/A/DeNoise.txt on
			// a system whose separator is "/".
			baseText = parentDir + File.separator + childDir + File.separator + fileName;
			txtFile = new File(baseText);
		}
//		------------------------------------------------------
		if (BaseFilter.isNonEmptyFile(txtFile)) {
			return txtFile;
		}
		return null;
	}
	
//	------------------------------------------------------------------------------
	
	/**
	 * <p>
	 * 替换规则文本中的占位符，并将扩展规则文件中同名分组的条目 (替换占位符后) 追加到规则文本中 <br>
	 * 		读取过的扩展规则文件会记录到缓存中 <br>
	 */
	public final void expandRuleLists(Rule.RegexRule regRule, ParseResult _cache) {
		List<String> textList = regRule.texts;
		MarkReplacer converter = this.converter;
		
		if (textList != null) {
			int i = 0, len = textList.size();
			for ( ; i < len; i++) {
				// Existing texts are replaced in place, so the rule's own list is mutated.
				textList.set( i , converter.replaceMarks( textList.get(i) ) );
			}
		}
		
		expand:
		{
			List<ExtendRuleInfo> expandList = regRule.children;
			if (expandList == null || expandList.isEmpty()) {
				break expand;
			}
			
			for (ExtendRuleInfo extRuleRef : expandList) {
				List<String> extRuleList = null;
				fetchRuleList: do {
					if (extRuleRef == null) {
						break fetchRuleList;
					}
					
					// The cache key and file name join ruleId and fileName, e.g. "r1" and "Num"
					// give key "r1Num", read from <_cache.text>/r1Num.txt.
					String configName = extRuleRef.ruleId.concat(extRuleRef.fileName);
					String groupName = extRuleRef.ruleName;
					
					// A file cached as an empty map yields a null group here, so nothing is
					// appended.
					Map<String, List<String>> ruleFile = _cache.fields.get(configName);
					// (文件已缓存)
					if (ruleFile != null) {
						extRuleList = ruleFile.get(groupName);
						break fetchRuleList;
					}
					// ---- ---- ---- ---- 当前文件未缓存，需要进行读取 (读取/添加到缓存) ---- ---- ---- ----
					{
						File ruleConfigFile = new File(_cache.text + File.separator + configName + ".txt");
						// A missing file is not cached, so every later reference to it checks the
						// disk again.
						if (!ruleConfigFile.exists()) {
							break fetchRuleList;
						}
						// ---- ---- ---- ---- ---- ---- ---- ----  ---- ---- ---- ---- ---- ---- ---- ---- 
						
						RuleSet ruleSet = null;
						if (ruleConfigFile.exists()) {
							System.currentTimeMillis();
							FileInputStream stream = null;
							JsonReader reader = null;
							try {
								stream = new FileInputStream(ruleConfigFile);
								reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
								// The expected layout is an object whose first member is an array
								// of group objects; that member's name is read but not checked.
								reader.beginObject();
								reader.nextName();
								reader.beginArray();
								ruleSet = new RuleSet();
								ArrayList<RuleSet.Entry> entries = new ArrayList<RuleSet.Entry>();
								// 逐个读取分组对象: "RuleName" 为分组名，"allRule" 为条目数组
								while (reader.hasNext()) {
									reader.beginObject();
									// depth starts at 1 for the group object itself; only
									// skipToken changes it, and the loop ends once it returns 0 or
									// less.
									int depth = 1;
									List<String> items = null;
									String ruleName = null;
									while (depth > 0) {
										JsonToken token = reader.peek();
										// Tokens of this ordinal are read as a key with nextName;
										// every other token is passed to skipToken.
										if (token.ordinal() == 4) {
											String key = reader.nextName();
											if ("RuleName".equals(key)) {
												ruleName = reader.nextString();
											}
											else if ("allRule".equals(key)) {
												reader.beginArray();
												while (reader.hasNext()) {
													String item;
													try {
														item = reader.nextString();
													}
													catch (IllegalStateException e) {
														// A value nextString cannot read as a string is
														// skipped and dropped from the group.
														ruleConfigFile.getName();
														item = null;
														reader.skipValue();
													}
													if (item != null) {
														// items stays null when a group has no string
														// entries, so a cached group can map to null.
														if (items == null) {
															items = new ArrayList<String>(3);
														}
														items.add(item);
													}
												}
												reader.endArray();
											}
										}
										else {
											depth = RuleJsonParser.skipToken(reader, token, depth);
										}
									}
									// An entry is added even when RuleName was absent, giving a
									// null group name.
									RuleSet.Entry entry = new RuleSet.Entry();
									entry.name = ruleName;
									entry.items = items;
									entries.add(entry);
								}
								reader.endArray();
								reader.endObject();
								if (entries.size() > 0) {
									// rules is set only after the whole file parsed, so an
									// exception before this point leaves rules null and the file
									// is cached as empty.
									ruleSet.rules = entries;
								}
							}
							catch (IOException | IllegalStateException e) {
								e.printStackTrace();
							}
							finally {
								if (reader != null) {
									try {
										reader.close();
									}
									catch (IOException e) {
										e.printStackTrace();
									}
								}
								else if (stream != null) {
									try {
										stream.close();
									}
									catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
						Map<String, Map<String, List<String>>> fileCache = _cache.fields;
						String temp12 = configName;
						if (ruleSet != null && ruleSet.rules != null && !ruleSet.rules.isEmpty()) {
							int total = ruleSet.rules.size();
							Map<String, List<String>> newGroup = new HashMap<String, List<String>>(total);
							for (RuleSet.Entry item : ruleSet.rules) {
								// With duplicate group names the later entry wins in the cache
								// map, yet extRuleList keeps the first match, e.g. two "Num"
								// groups give the first now and the second on cached lookups.
								newGroup.put(item.name,  item.items);
								// (这里不提早退出，整个文件都需要加入缓存) 
								if (extRuleList == null && groupName.equals(item.name) ) {
									extRuleList = item.items;
								}
							}
							fileCache.put(temp12, newGroup);
						}
						else {
							// 空文件也需要记录 (防止下次重复读取) <br>
								// 但是长度为 0 即可 
							fileCache.put(temp12, new HashMap<String, List<String>>(0));
						}
					}
				} while(false);
				
				if (extRuleList != null && !extRuleList.isEmpty()) {
					if (textList == null) {
						int size = extRuleList.size();
						textList = new ArrayList<String>(size);
					}
					for (String e : extRuleList) {
						// Extension entries get the same placeholder replacement as the rule's own
						// texts before being appended.
						textList.add( converter.replaceMarks(e) );
					}
				}
			}
			
			if (textList != null) {
				// The list is assigned back only when it may be new; an existing list was already
				// updated in place.
				regRule.texts = textList;
			}
		}
	}
}
