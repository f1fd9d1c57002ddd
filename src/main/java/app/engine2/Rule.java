/*
 * Rules that pull key/value entries out of a line of text, using regular expressions, a keyword
 * scan or a dictionary lookup, and hand the entries on as an EntryList. create picks the subclass
 * from a numeric type, and that type is kept as kind, which later steers PatternRule.applyMatches.
 * Each match of a pattern becomes a row of entries joined by nextGroup, and child links each entry
 * to the entry at the same position in the next row. The head of the first row becomes the
 * EntryList. PatternRule.applyMatches is the shared matching engine for PatternRule, KeywordRule
 * and TagRule. A result goes to the listener when one is given; otherwise it goes to
 * session.rootNode.applyRules, if that is set, and then to session.ctx.
 */
package app.engine2;

import app.helper.CommonUtils;
import app.report2.NetworkUtils;
import app.rules.loader.Strings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import regex.TimeoutConfig;

/**
 * Base rule; kind is fixed at construction, and text is what toString returns.
 */
public abstract class Rule {
	public final String toString(){
		return text;
	}

	/**
	 * Maps type 0 to RegexRule, 1 to TagRule, 2 and 4 to KeywordRule, 3 and 5 to PatternRule, 6 to
	 * MaskRule and 7 to LookupRule; any other type gives null.
	 */
	public static RegexRule create(int type) {
		switch(type) {
		case 0: return new RegexRule(type);
		case 1: return new TagRule(type);
		case 2: case 4: {
			KeywordRule rule = new KeywordRule(type);
			// KeywordRule.apply clears matchIndexes and groupIndex reads it, so the list must
			// exist before the first apply; of the code shown, only this factory sets it.
			rule.matchIndexes = new ArrayList(10);
			return rule;
		}
		case 3: case 5: return new PatternRule(type);
		case 6: return new MaskRule(type);
		case 7: return new LookupRule(type);
		default:
			return null;
		}
	}
	
	/**
	 * applyMatches takes no node parameter, so every EntryList it builds is owned by this field,
	 * which must be set before such a rule runs.
	 */
	public transient ServiceNode context;
	/**
	 * Every implementation here returns null except MaskRule; results travel through the listener
	 * or the session instead.
	 */
	public abstract List apply(RecognizeSession session,ServiceNode serviceNode,String text,Listener.Callback listener);
	public void addRules(ArrayList rules) {
	}
	
	public String text;
	public String note;
    public final int kind;
    
	public int order;
	@com.google.gson.annotations.SerializedName("kvPairList")
	public ArrayList keyWords;
	@com.google.gson.annotations.SerializedName("disabled")
	public boolean disabled;
    /**
     * Passed to EntryList.createEntry for every entry except TagRule's own entry, which passes
     * 127.
     */
    public int matchMode = 1;

    public Rule(int kind) {
    	this.kind = kind;
    }

    /**
     * Tries each pattern in allRules on the line and builds one entry per KeyWord from the groups
     * it captured.
     */
    public static class RegexRule extends Rule {
    	public static final String[] noGroups = new String[0];

		@com.google.gson.annotations.SerializedName("allRule")
		public List<String> allRules;
		/**
		 * When false, apply returns once a pattern has found a match, so later patterns are not
		 * tried.
		 */
		public boolean multiple;
		public ArrayList children;
		/**
		 * When true, each further find of the same pattern adds another row, and in
		 * RegexRule.apply an empty group yields an entry with empty text instead of being skipped.
		 */
		public boolean allMatches;
		
		public RegexRule(int type) {
			super(type);
		}
		
    	@Override
	public List apply(RecognizeSession session,ServiceNode context,String line, Listener.Callback listener) {
    		if(session != null && allRules != null && !allRules.isEmpty()){
    			EntryList.Entry first = null, last = null;
    			
    			int rn = 0;
    			// rn also counts blank rules, so it stays the rule's position in allRules, which
    			// is the cache key for PatternRule.compileCached.
    			for(Iterator itr = allRules.iterator();itr.hasNext();rn++){
    				String rule= (String)itr.next();
    				if(Strings.isBlank(rule))
    		    		continue;
    				
    		    	// A tab separates an optional prefix filter from the regex; a tab in first
    		    	// position just means there is no filter.
    		    	int indexOf = rule.indexOf('\t');
    		    	if(indexOf >= 0){
    		    		if(indexOf == 0){
	    					rule = rule.substring(1);
    		    		}else {
    		    			String substring = rule.substring(0, indexOf);
    		    			
    		    			// the text before the tab holds '#'-separated parts that must all occur in the line, in order
    		    			boolean prefixMatched = true;
    		    			if(substring != null && substring.length() != 0){
    		    				prefixMatched = false;
    		    				if(line != null && line.length() != 0){
    		    					int length = line.length();
    		    					int length2 = substring.length();
    		    					
    		    					int si = 0;
    		    					// Each '#'-separated part must occur as contiguous text, in
    		    					// order. For example, prefix "ab#cd" on "xxabyycd" finds "ab"
    		    					// at index 2, then the search for "cd" resumes at index 4 and
    		    					// completes at the end of the prefix.
    		    					for(int li = 0;li < length;li++){
    		    						char to = substring.charAt(si);
    		    						
    		    						if(line.charAt(li) != to){
    		    							while(++li < length && line.charAt(li) != to){
    		    							}
    		    						}
    		    						
    		    						if(li<length){
    		    							int lj = li + 1;
    		    							int sj = si + 1;
    		    							char partChar = '\0';
    		    							for(;sj < length2;sj++){
    		    								partChar = substring.charAt(sj);
    		    								if(partChar == '#' || lj >= length || line.charAt(lj) != partChar)
    		    									break;
    		    								lj++;
    		    							}
    		    							
    		    							// When a part is followed by '#', it was found whole,
    		    							// so the next part starts after the '#' and the scan
    		    							// resumes after this part's text; otherwise the same
    		    							// part is tried again from the next char.
    		    							if(partChar == '#'){
    		    								si = sj + 1;
    		    								li = lj - 1;
    		    							}
    		    							
    		    							// The prefix has matched once the current part reaches
    		    							// its end, or once a trailing '#' moves si past its
    		    							// end.
    		    							if(sj == length2 || si + 1 > length2){
    		    								prefixMatched = true;
    		    								break;
    		    							}
    		    						}
    		    					}
    		    				}
    		    			}
    		    			
    						if(prefixMatched){
    	    					rule = rule.substring(indexOf + 1);
    						}else
    				    		continue;
    	    			}
    		    	}
    		    	
    		    	// Here the pattern is compiled on every call; PatternRule overrides this to
    		    	// cache by rn.
    		    	TimeoutConfig.Compiled compileCached = compileCached(rn,rule);
    		    	if(compileCached == null)
    		    		continue;
    					
    		    	TimeoutConfig.Matcher m_ = compileCached.matcher(line);
    				int modifyBits = keyWords.size();
    				boolean matched = false;
    				if(m_.find()){
    		    		int entryCount = 0;
    					while(true){
    						EntryList.Entry current = null,prevGroup = null;
    						for(Iterator it = keyWords.iterator();it.hasNext();){
    			    			KeyWord kw = (KeyWord)it.next();
    			    			int weight = kw.weight;
    			    			
    			    			// A weight outside 1..groupCount aborts the whole apply with null,
    			    			// later rules included; matched serves as that abort flag.
    			    			if(weight < 1 || weight > m_.groupCount()){
    			    				matched = true;
    			    				break;
    			    			}
    			    			
    			    			String group;
    			    			String name;
    			    			// With exactly one KeyWord, two groups and a grouping context,
    			    			// group 1 becomes the key and group 2 the value. For example,
    			    			// "(\w+)=(\d+)" on "fee=12" gives key "fee", value "12", with
    			    			// offsets taken from group 2.
    			    			if(modifyBits == 1 && m_.groupCount() == 2 && context.isGroup()){
    			    				group = m_.group(2);
    			    				if(group == null){
    			    					name = kw.name;
    			    					group = m_.group(weight);
    			    				}else {
    			    					weight = 2;
    			    					name = m_.group(1);
									}
    			    			}else {
        			    			name = kw.name;
    			    				group = m_.group(weight);
    			    			}

    			    			// An empty group is dropped unless allMatches is set, in which
    			    			// case it keeps its place in the row as "".
    			    			if(group == null || group.length() == 0){
    			    				if(allMatches)
    			    					group = "";
    			    				else
    			    					continue;
    			    			}
    			    			
    							EntryList.Entry result = EntryList.createEntry(m_.start(weight),m_.end(weight),matchMode,name,group,kw.stable);
    							// A null entry also aborts the whole apply with null.
    							if(result == null){
    			    				matched = true;
    								break;
    							}else {
    			    				String ss = session.rawText;
    			    				// The raw text becomes the source only when it is as long as
    			    				// the session alias, so offsets taken from the alias still fit
    			    				// it.
    			    				result.source = (ss != null && session.alias != null && ss.length() == session.alias.length() ? session.rawText : null);
    			    				
    			    				if(current == null)
    			    					current = result;
    			    				if(prevGroup != null)
    			    					prevGroup.nextGroup = result;
    			    				// last steps along the previous row in parallel, so each of
    			    				// its entries gets as child the entry built at the same
    			    				// position in this row.
    			    				if(last != null){
    			    					last.child = result;
    			    					last = last.nextGroup;
    			    				}
    			    				entryCount++;
    			    				prevGroup = result;
    							}
    			    		}
    						if(matched){
    							break;
    						}
    						if(first == null){
    							first = current;
    						}
    						
    						// find both tests for another match and advances the matcher, so the
    						// next row reads the groups of that match.
    						if(allMatches && m_.find()){
    							last = current;
    						}else {
    							last = current;
    							break;
    						}
    					}
    					// The matcher is reset and the compiled pattern released before returning,
    					// including on abort.
    					m_.reset();
    					compileCached.release();
    					
    		    		if(matched){
    		    			return null;
    		    		}
    		    		
    		    		if(first != null) {
    		    			// When there are several rows and the head's index is not negative,
    		    			// every entry gets index 64; the walk follows each row by nextGroup
    		    			// and moves down through the row heads' child links.
    		    			if(first.child != null && first.index >= 0){
    		    				EntryList.Entry g = first;
    		    				EntryList.Entry row = g;
    		    				while(g != null){
    		    					g.index = 64;
    		    					g = g.nextGroup;
    		    					if(g == null){
    		    						row = row.child;
    		    						g = row;
    		    					}
    		    				}
    		    			}
    		    			
    		    			// entryCount totals the entries of all rows.
    		    			EntryList res = EntryList.newEntryList(context,first,entryCount);
    		    			if(listener != null){
    		    				listener.onResult(res);
    		    			}else {
    		    				if(session.rootNode != null){
    		    					((ExtractionRules)session.rootNode).applyRules(res);
    		    				}
    		    				session.ctx.addResult(res);
    		    			}
    		    		}
    		    		
    		    		// Reached only when the pattern found a match, even if no entry was
    		    		// produced.
    		    		if(!multiple)
    		    			return null;
    				}else {
    					m_.reset();
    					compileCached.release();
    				}
    			}
    		}
    	return null;
	}
		
    	public TimeoutConfig.Compiled compileCached(int index,String text) {
    		return TimeoutConfig.compile(text);
    	}
		
		@Override
		public final void addRules(ArrayList rules) {
			if(rules != null && !rules.isEmpty()) {
				int os = rules.size();
				
				if(allRules == null)
					allRules = new ArrayList<String>(rules.size());
				allRules.addAll(rules);
			}
		}
    }
    
    /**
     * Runs every rule line through applyMatches, where the line's tab-separated columns supply the
     * pattern, an optional display text and '#'-separated group names.
     */
    public static class PatternRule extends RegexRule {
    	public static Pattern usedQuotaPattern;
    	public static Pattern mbPattern;
    	public static Pattern minutesPattern;
    	public static Pattern gbPattern;
    	public static Pattern yuanPattern;
    	
    	static {
    		usedQuotaPattern = NetworkUtils.compilePattern("\\[[0-9.]+M\\]已使用");
    		mbPattern = NetworkUtils.compilePattern("^[0-9]+(?:元/)?MB");
    		minutesPattern =NetworkUtils.compilePattern("^[0-9]+分钟$");
    		gbPattern = NetworkUtils.compilePattern("^[0-9]+[MG]B?$");
    		yuanPattern = NetworkUtils.compilePattern("^[0-9.]+元$");
    	}
    	
    	/**
    	 * Compiled patterns keyed by rule index; these are never released, since isRollback is
    	 * false here.
    	 */
    	public final HashMap cache = new HashMap();
    	
		public PatternRule(int type) {
			super(type);
		}

		public List apply(RecognizeSession session,ServiceNode context,String line, Listener.Callback listener) {
			applyMatches(session,allRules,line,listener);
			
			return null;
		}
		
		/**
		 * applyMatches subtracts one again, so here the cache key is the rule's own position in
		 * the list.
		 */
		public int groupIndex(int index){
			return index+1;
		}
		
		/**
		 * Only successful compiles are stored, so a pattern that fails to compile is tried again
		 * on each call.
		 */
		public TimeoutConfig.Compiled compileCached(int index,String pattern) {
			HashMap cache = this.cache;
        	
        	TimeoutConfig.Compiled p = (TimeoutConfig.Compiled)cache.get(index);
        	if(p == null){
        		p = TimeoutConfig.compile(pattern);
        		if(p != null){
        			cache.put(index,p);
        		}
        	}
        	return p;
    	}

		/**
		 * Delivers one EntryList per rule whose pattern matches raw and has at least as many
		 * groups as that rule names; with multiple false it stops after the first rule that gets
		 * past those checks.
		 */
		public final void applyMatches(RecognizeSession session,List rules,String raw,Listener.Callback listener) {
			if(session != null && rules != null && !rules.isEmpty()) {
				// display is not reset between rules, so for kinds 2 and 3 a rule without a second
				// column inherits the previous rule's display.
				String display = null;
				
				String[] gs;
				String line;
			
				int rn = -1;
				
				for(Iterator itr = rules.iterator();itr.hasNext();){
					gs = RegexRule.noGroups;
					line = (String)itr.next();
					rn++;
					
		    		if(Strings.isBlank(line))
		    			continue;
					
					// Kinds 2 and 3 read pattern, display and names; every other kind reads
					// pattern and names.
					String[] subList = line.split("\t");
					
					String pattern = subList[0];
					int kind = this.kind;
					if(kind == 2 || kind == 3){
						if(subList.length >= 2)
							display = subList[1];
						if(subList.length >= 3)
							gs = subList[2].split("#");
					}else{
						if(subList.length >= 2)
							gs = subList[1].split("#");
					}
					
					// With "P\ta#b" for kind 5, gs is ["a","b"] and groups 1 and 2 are read; with
					// no names, only group 1 is read.
					int groupSize = Math.max(1,gs.length);
		    		
			    	// For KeywordRule this turns rn, a position among the matched items, back into
			    	// the rule's index in allRules.
			    	int index = groupIndex(rn)-1;
					TimeoutConfig.Compiled compileCached = compileCached(index,pattern);
					if(compileCached == null)
						continue;
					
					TimeoutConfig.Matcher m_ = compileCached.matcher(raw);
					if(!m_.find()){
						// Only rollback rules, which build a fresh pattern each time, reset and
						// release it here.
						if(this.isRollback()) {
							m_.reset();
							compileCached.release();
						}
						continue;
					}
		    		if(m_.groupCount() < groupSize){
						if(this.isRollback()) {
							m_.reset();
							compileCached.release();
						}
		    			continue;
		    		}

		    		String name;
					String group;
					EntryList result;
					
		    		int entryCount = 0;
		    		EntryList.Entry first = null,last = null;
		    		
		    		while(true){
			    		EntryList.Entry current = null,prevGroup = null;
			    		for(int i=0;i<groupSize;i++){
				    		group = m_.group(i+1);
				    		// With a single group, blank text is skipped; with several, every
				    		// position is kept.
				    		if(groupSize == 1 && Strings.isBlank(group))
				    			continue;

				    		// Kinds 2 and 3 always name the entry "key" and take the names as
				    		// values instead.
				    		if(kind != 3 && kind != 2){
				    			if(i < gs.length)
				    				name = gs[i];
				    			else
				    				name = "value";
				    		}else {
				    			name = "key";
				    		}
				    		
							EntryList.Entry e = EntryList.createEntry(m_.start(i+1),m_.end(i+1),matchMode,name,group,false);
							if(e == null)
								continue;
							
							// A discarded entry skips every filter but is still linked. Each
							// continue inside the block drops the entry before it is linked or
							// counted, and break checks keeps it.
							checks:
							if(!e.isDiscarded()){
								e.source = raw;
								e.display = display;
								e.kind = kind;
								
								// Flag 0x40 is set here and toggled back off when a name column
								// supplies the value.
								e.flags |= 0x40;
								
								if(kind == 3  || kind == 2){
									if(i < gs.length){
										e.value = gs[i];
										e.flags ^= 0x40;
										// The index becomes 2 when the supplied value appears
										// literally in the pattern.
										if(pattern.contains(gs[i]))
											e.index = 2;
									}else{
										// Without a supplied value, the captured text's count of
										// ',', ':', '.' and ';' decides: none gives index 2,
										// otherwise index -1 with rank set to the count.
										int comma = 0;
										if(group != null){
											for(int s=0,end=group.length();s<end;s++){
												if(",:.;".indexOf(group.charAt(s)) >= 0)
													comma++;
											}
										}
										
										if(comma == 0){
											e.index = 2;
										}else{
											e.index = -1;
											e.rank = comma;
										}
									}
								}else if(name != "value" && "截止时间".equals(name)){
									if(e.value.indexOf("至")>0)
										e.index = -1;
								}
								
								String key = e.key;
								String value = e.value;
								String content = e.rawValue != null ? e.rawValue : e.value;
								
								int binStart = e.start;
								int binEnd = e.end;
								
								if(kind == 2 || kind == 3){
									// Drops a match that does not start the line and is directly
									// followed by the first balance key, unless the value already
									// ends with it.
									if(binStart > 0){
										String[] bk = BillTerms.balanceKeys;
										if(raw != null && raw.startsWith(bk[0],binEnd) && (value == null || !value.endsWith(bk[0])))
											continue;
									}
									
									// Drops values with the bracketed-remainder forms, except the
									// two bracketed prefixes allowed here, and drops bracketed
									// used-quota values.
									if(value.endsWith("]剩余") && !value.startsWith("[国内流量") && !value.startsWith("[省内流量")
										|| value.startsWith("剩余[")){
										continue;
									}
									
									if(usedQuotaPattern.matcher(value).matches()){
										continue;
									}
								}

								// A content made only of digits and dots must stand alone: a digit
								// just before or after it, or one of the first five units right
								// after it, drops the entry.
								char cc;
								if(!Strings.isBlank(content)){
									int digitEnd = 0,contentLength = content.length();
									for(;digitEnd<contentLength;digitEnd++){
										if(Character.isDigit(content.charAt(digitEnd)) || (content.charAt(digitEnd) == '.'))
											continue;
										break;
									}
									if(digitEnd == contentLength){
										// An 11-character value under the phone-number key is kept
										// without the remaining checks.
										if(value.length() == 11 && key.equals("手机号")){
											break checks;
										}
										
										if(binStart > 0 && Character.isDigit(raw.charAt(binStart-1)))
											continue;
										if(binEnd < raw.length()){
											cc = raw.charAt(binEnd);
											if(Character.isDigit(cc)){
												continue;
											}
											boolean unitFollows = false;
											String[] units = BillTerms.units;
											// Only the first five entries of BillTerms.units are
											// checked, so that array needs at least five.
											for(int u = 0;u < 5;u++){
												if(raw.startsWith(units[u],binEnd)){
													unitFollows = true;
													break;
												}
											}
											if(unitFollows)
												continue;
										}
									}
								}

								// Size, minute and data amounts are dropped when a digit, '.' or
								// the currency char comes right before them.
								if(mbPattern.matcher(content).find() 
										|| minutesPattern.matcher(content).find() 
										|| gbPattern.matcher(content).matches()){
									if(binStart > 0){
										cc = raw.charAt(binStart-1);
										if(Character.isDigit(cc) || cc == '.' || cc == '元')
											continue;
									}
								}

								if(!e.isAspect()){
									// Unless the entry is an aspect, a currency amount followed by
									// '/' is dropped.
									if(yuanPattern.matcher(content).matches() && binEnd < raw.length() && raw.charAt(binEnd) == '/'){
										continue;
									}
								}
								
								if(value.contains("],")){
									continue;
								}
							}
							
							if(current == null)
								current = e;
							if(prevGroup != null)
								prevGroup.nextGroup = e;
							if(last != null){
								last.child = e;
								last = last.nextGroup;
							}
							
							entryCount++;
							prevGroup = e;
			    		}
			    		
			    		// A row whose entries were all dropped leaves last on the previous row, so
			    		// the next row links under that row.
			    		EntryList.Entry r = current;
			    		if(first == null)
			    			first = r;
			    		if(r != null)
			    			last = r;
			    		
			    		// Without allMatches only the first find is used.
			    		if(!allMatches || !m_.find())
		    				break;
		    		}

					if(this.isRollback()) {
						m_.reset();
						compileCached.release();
	    			}
					
		    		if(first != null){
						// Here a multi-row grid resets index to 0, and only when the head's index
						// is 1.
						if(first.child != null && first.index == 1){
							EntryList.Entry g = first;
							EntryList.Entry row = g;
							while(g != null){
								g.index = 0;
								g = g.nextGroup;
								if(g == null){
									row = row.child;
									g = row;
								}
							}
						}
						// Owned by the context field, not by a node argument.
						result = EntryList.newEntryList(context,first,entryCount);
						
						groupIndex(rn);
						
						if(listener != null){
							listener.onResult(result);
						}else{
							if(session.rootNode != null){
								((ExtractionRules)session.rootNode).applyRules(result);
							}
							session.ctx.addResult(result);
						}
		    		}
					if(!multiple)
						return;
				}
			}
		}
		
    	public boolean isRollback() {
			return false;
		}
    }
    
    /**
     * 字符串标签匹配规则
     */
    public static final class TagRule extends TemplateRule {

		public TagRule(int type) {
			super(type);
		}

		@Override
		public final List apply(RecognizeSession session,ServiceNode context,String line, Listener.Callback listener) {
			// The dictionary name picks a loader from the context; when none is found, the rule
			// produces nothing.
			DictLoader loader = context.findEntry(this.dictionary);
			if(loader == null)
				return null;

			String longest = null;
			List<String> suggestions = null;
			List<String> outs = null;
			
			loader.lock.lock();
			try{
				// Waits, holding loader.lock as the Condition requires, until loading has
				// finished; if interrupted, suggestions stays null and the rule produces nothing.
				while(!loader.loaded){
					loader.loadedCondition.await();
				}
		    	suggestions = loader.suggest(line);
			}catch(InterruptedException e){
				e.printStackTrace();
			}finally{
				loader.lock.unlock();
			}
			
    		int start;
    		int end = -1;
        	if(suggestions !=null && suggestions.size()>0){
        		// Collects the text inside each "<...>" pair with at least one char inside;
        		// "a<bc>d<e>" gives ["bc","e"].
        		while(true){
        			start = line.indexOf("<",end+1);
        			if(start < 0)
        				break;
        			
        			end = line.indexOf(">",start+2);
        			if(end < 0)
        				break;
        			if(outs == null)
        				outs = new ArrayList(1);
        			outs.add(line.substring(start+1,end));
        		}
        		// The longest suggestion wins; on a tie, a later one replaces it only if it
        		// appears inside angle brackets.
        		for(int i=0,s=suggestions.size();i<s;i++){
    				String tag_ = (String)suggestions.get(i);
    				if(longest == null || longest.length()<tag_.length()){
    					longest = tag_;
    				}else if(longest.length()==tag_.length() && (outs != null && outs.contains(tag_))){
    					longest = tag_;
    				}
    			}
        	}
        	
        	if(Strings.isBlank(longest))
        		return null;
        	
        	// The entry spans the first occurrence of the chosen tag in the line.
        	start = line.indexOf(longest);
        	if(start < 0)
        		return null;
        	
    		EntryList.Entry ee = null;
        	EntryList result;
        	// Needs at least one KeyWord, whose name becomes the key.
        	String key = ((KeyWord)keyWords.get(0)).name;
        	String v = longest;
        	
        	int len = v.length();
        	end = start+len;
			{
				ee = EntryList.createEntry(start,end,127,key,v,true);
				ee.toString();
				result = EntryList.newEntryList(context,ee,1);
			}

			if(listener != null){
				listener.onResult(result);
			}else{
				if(session.rootNode != null){
					((ExtractionRules)session.rootNode).applyRules(result);
				}
				session.ctx.addResult(result);
			}
        	
        	// placeholders lives only for this call, so patterns with @1 get the chosen tag
        	// substituted; outside it, compileCached returns null.
        	if(allRules!=null && allRules.size()>0){
				List rules = this.allRules;
	    		if(longest != null)
	    			placeholders = new String[]{longest};
	    		applyMatches(session,rules,line,listener);
	    		placeholders = null;
        	}
			return null;
		}
    }
    
    /**
     * 字符串精确匹配规则
     */
    public static final class LookupRule extends TemplateRule {
		public LookupRule(int type) {
			super(type);
		}

		@Override
		public final List apply(RecognizeSession session,ServiceNode context,String line, Listener.Callback listener) {
			// Looks up the session's display name in the dictionary, not the line, and emits one
			// row holding every hit.
			DictLoader loader = context.findEntry(this.dictionary);
			if(loader == null)
				return null;
			
			List<DictLoader.SearchResult> results = null;

			String v = session.getDisplayName();
			
			loader.lock.lock();
			try{
				while(!loader.loaded){
					loader.loadedCondition.await();
				}
		    	
				results = loader.search(v);
			}catch(InterruptedException e){
				e.printStackTrace();
			}finally{
				loader.lock.unlock();
			}
        	
   			if(results != null && results.size() > 0){
   				String k_;
				EntryList.Entry last = null,first = null;
				
				for(DictLoader.SearchResult re : results){
					k_ = re.key;
					v = re.value;
					
					// Hits have no position, so start and end are -1.
					EntryList.Entry ee = EntryList.createEntry(-1,-1,matchMode,k_,v,false);
					ee.kind = kind;
					if(first == null){
						first = ee;
					}
					if(last != null){
						last.nextGroup = ee;
					}
					last = ee;
				}
				if(first != null){
					EntryList result = EntryList.newEntryList(context,first,results.size());
					
					if(listener != null){
						listener.onResult(result);
					}else {
						if(session.rootNode != null){
							((ExtractionRules)session.rootNode).applyRules(result);
						}
						
						session.ctx.addResult(result);
					}
				}
   			}
			return null;
		}
    	
    }
    
    /**
     * Scans the line for the keyword before each tab in allRules, then runs the text after the tab
     * of each keyword found through applyMatches as a rule line.
     */
    public static final class KeywordRule extends PatternRule {
    	public KeywordRule(int type) {
			super(type);
		}
    	
		/**
		 * Built from allRules on the first apply, so allRules must be set by then; later applies
		 * reuse it.
		 */
		public volatile ArrayList keywords;
		public volatile ArrayList matchIndexes;
		
		/**
		 * matched is the number of leading chars of keyword matched so far; index is the rule's
		 * position in allRules.
		 */
		public static final class Keyword {
			public int matched;
			public int index;
			public String keyword;
			public String value;
		}
		
		@Override
		public final List apply(RecognizeSession session,ServiceNode context,String line, Listener.Callback listener) {
			ArrayList listTmp = this.keywords;
			List<String> items;
			if(listTmp == null){
				int s = allRules.size();
				listTmp = keywords = new ArrayList(s);
				for(int i=0;i<s;i++){
					String line_ = (String)allRules.get(i);
					
					int indexOf = line_.indexOf("\t");
					// Rules without a tab produce no keyword.
					if(indexOf >= 0){
						String value = line_.substring(indexOf+1);
						String keyword = line_.substring(0, indexOf);
						
						Keyword k = new Keyword();
						k.value = value;
						k.keyword = keyword;
						k.index = i;
						listTmp.add(k);
					}
				}
			}else {
				for(Iterator itr = listTmp.iterator();itr.hasNext();){
					Keyword o =(Keyword)itr.next();
					// Progress restarts for each line.
					o.matched = 0;
				}
				
			}
			
			ArrayList matchIndexes = this.matchIndexes;
			matchIndexes.clear();
			
			if(keywords == null){
				items = Collections.emptyList();
			}else {
				int l_ = line.length();
				items = new ArrayList();
				
				char c;
				String k;
				// Each keyword keeps a count of chars matched so far. A mismatch keeps the longest
				// matched tail, ending at the current char, that begins the keyword. A completed keyword is
				// skipped afterwards, so each is reported at most once per line. For example "ab"
				// in "xab" completes at index 2.
				for(int i=0;i<l_;i++){
					for(Iterator itr = listTmp.iterator();itr.hasNext();){
						Keyword keyword = (Keyword)itr.next();
						int ms = keyword.matched;
						
						// A completed keyword is skipped; so is an empty one, which is therefore
						// never reported.
						if(ms == (k=keyword.keyword).length())
							continue;
						
						if(k.charAt(ms) == (c=line.charAt(i))){
							keyword.matched ++;
						}else{
							keyword.matched = fallback(k, ms, c);
							
						}
						
						// items and matchIndexes grow in parallel, in order of completion.
						if((ms=keyword.matched) == k.length()){
							items.add(keyword.value);
							matchIndexes.add(keyword.index);
						}
					}
				}
			}
			applyMatches(session,items,line,listener);
			return null;
		}


		/**
		 * Maps a position in items to its allRules index plus one; out of range, it logs and
		 * returns -1.
		 */
		public final int groupIndex(int index) {
			if(index >= 0 && index < matchIndexes.size()){
				return (Integer)matchIndexes.get(index)+1;
			}
			CommonUtils.BLSlog("Error invalid index :"+index+" max:"+matchIndexes.size());
			return -1;
		}

		/**
		 * Returns the longest prefix of k that ends the matched text plus c. For k "abab" with ms
		 * 3 and c 'a', "abaa" ends with "a", so the result is 1.
		 */
		private static int fallback(String k, int ms, char c) {
			String t = k.substring(0, ms) + c;
			for(int j = ms; j > 0; j--){
				if(t.endsWith(k.substring(0, j)))
					return j;
			}
			return 0;
		}
    }
    
    /**
     * Runs its first pattern on the session's display name and blanks out what matched, so later
     * rules see a masked alias.
     */
    public static final class MaskRule extends RegexRule {

		/**
		 * Reused across calls and rows.
		 */
		public StringBuilder buffer;
		
		public MaskRule(int type) {
			super(type);
		}
		
		public final List apply(RecognizeSession session,ServiceNode context,String rawLine, Listener.Callback listener) {
			// The rule does nothing once session.ctx holds a candidate whose key equals any
			// KeyWord name.
			for(Iterator itr = this.keyWords.iterator();itr.hasNext();){
				KeyWord kw = (KeyWord)itr.next();
				
				SuggestionCollector sc = session.ctx;
				String k = kw.name;
				
				List<EntryList.Entry> candidates = sc.getCandidates();
				// Sorts the candidate list in place.
				Collections.sort(candidates,SuggestionCollector.candidateOrder);
				
				boolean hasKey = false;
				for(Iterator itr2 = candidates.iterator();itr2.hasNext();){
					EntryList.Entry e = (EntryList.Entry)itr2.next();
					if(e.key.equals(k)){
						hasKey = true;
						break;
					}
				}
				
				if(hasKey)
					return null;
			}
			
    		if(session == null || allRules == null || allRules.isEmpty()){
    			return null;
    		}
			
    		String rule = allRules.get(0);
    		if(Strings.isBlank(rule))
    			return null;
    		
    		// Matches the display name; rawLine is not read.
    		String line = session.getDisplayName();
    		
			TimeoutConfig.Compiled compileCached = TimeoutConfig.compile(rule);
			if(compileCached == null)
				return null;
			
			TimeoutConfig.Matcher m_ = compileCached.matcher(line);
			if(!m_.find()){
    			m_.reset();
    			compileCached.release();
    			return null;
    		}
			
			String name;
    		EntryList.Entry first = null;
    		EntryList.Entry last = null;
    		EntryList result;
    		
    		int entryCount = 0;
    		
    		boolean isError = false;
			Loop:
			while(true){
				EntryList.Entry current = null;
				EntryList.Entry prevGroup = null;
				
				// blank out the matched groups so later rules don't see them again
				if(buffer == null)
					buffer = new StringBuilder();
				for(int i=0;i<m_.groupCount();i++){
					buffer.setLength(0);
					
					// Each blanked span is replaced by as many spaces as it had chars, so offsets
					// of later groups and matches stay valid; an empty or unmatched group ends the
					// masking.
					int groupStart = m_.start(i);
					int groupEnd = m_.end(i);
					if(groupStart < groupEnd && groupStart >= 0) {
						buffer.append(line,0,groupStart);
					}else
						break;
					
					for(int j=0,s=groupEnd - groupStart;j<s;j++)
						buffer.append(" ");
					
					buffer.append(line.substring(groupEnd));
					line = buffer.toString();
		    	}

				for(Iterator itr = keyWords.iterator();itr.hasNext();){
	    			KeyWord kw = (KeyWord)itr.next();
	    			int weight = kw.weight;
	    			
	    			// A weight outside 1..groupCount returns null for the whole apply.
	    			if(weight < 1 || weight > m_.groupCount()){
	    				isError = true;
	    				break Loop;
	    			}
	    			
	    			String group = m_.group(weight);
	    			if(group == null){
	    				continue;
	    			}
	    			
	    			// A category that is not blank lists group numbers separated by commas, whose
	    			// texts are joined into the key. For example, "1,3" with groups "ab", "x" and
	    			// "cd" gives "abcd". A non-numeric part throws NumberFormatException.
	    			String groupName = kw.category;
	    			name = kw.name;
	    			
	    			StringBuilder stringBuilder = new StringBuilder(name);
	    			
	    			if(groupName != null && !groupName.isEmpty() && !groupName.matches(" +")){
	    				String[] strs = groupName.split(",");
	    				stringBuilder.setLength(0);
	    				
	    				for(String str : strs){
							stringBuilder.append(m_.group(Integer.parseInt(str)));
						}
	    				
	    				name = stringBuilder.toString();
	    			}
	    			
					EntryList.Entry entry = EntryList.createEntry(m_.start(weight),m_.end(weight),matchMode,name,group,kw.stable);
					if(entry == null){
	    				isError = true;
						break Loop;
					}else {
						// The entry also records the KeyWord position, its plain name as title,
						// and the session category as source.
						entry.group = kw.position;
						entry.title = kw.name;
						entry.source = session.category;
						
						if(current == null)
							current = entry;
						if(prevGroup != null)
							prevGroup.nextGroup = entry;
						if(last != null){
							last.child = entry;
							last = last.nextGroup;
						}
						entryCount++;
						prevGroup = entry;
					}
	    		}
				
				if(first == null)
					first = current;
				
				if(!allMatches || !m_.find())
					break;
				else
					last = current;
			}

			m_.reset();
			compileCached.release();
			
    		if(isError){
    			return null;
    		}
    		
    		List list;
    		if(first != null){
				// With several rows, every entry gets index 64, with no index check on the head.
				if(first.child != null){
					EntryList.Entry g = first;
					EntryList.Entry row = g;
					while(g != null){
						g.index = 64;
						g = g.nextGroup;
						if(g == null){
							row = row.child;
							g = row;
						}
					}
				}
				result = EntryList.newEntryList(context,first,entryCount);
				
				list = new ArrayList(this.multiple ? 5:1);
				list.add(result);
    		}else
    			list = null;
			
			// Masking keeps the length, so alias stays as long as the display name it came from;
			// it is set even when nothing was extracted.
			session.alias = line;

			{
				SuggestionCollector collector = session.ctx;
				
				// Results always go to session.ctx; the listener and rootNode are not used.
				if(list != null){
					for(Iterator itr = list.iterator();itr.hasNext();)
		    			collector.addResult((EntryList)itr.next());
				}
			}
				
			return list;
    	}
    }
    
	/**
	 * Base for dictionary-backed rules; its patterns compile only while placeholders is set, and
	 * are built anew each time.
	 */
	public abstract static class TemplateRule extends PatternRule {
		public TemplateRule(int type) {
			super(type);
		}
		
		@com.google.gson.annotations.SerializedName("dict")
		public String dictionary;
		public transient String[] placeholders;
		
		// replaces each @1..@9 in the pattern with the matching placeholder
		public final TimeoutConfig.Compiled compileCached(int index,String pattern) {
			// Without placeholders, every template pattern is skipped.
			if(this.placeholders == null || this.placeholders.length == 0)
				return null;
			
			int start = -1;
			int end = pattern.length();
			int s = -1;
			
			StringBuilder buffer = null;
			while((start = pattern.indexOf('@', start + 1)) >= 0 
					&& start + 1 < end
				){
				char c = (char)pattern.charAt(start + 1);
				
				// Only @1 to @n, for n placeholders, are replaced; any other '@' stays literal.
				if(Character.isDigit(c) && c != '0' && c - '0' <= this.placeholders.length){
					if(buffer == null) {
						// Only a capacity estimate; the buffer grows as needed.
						int size = end - 2 + this.placeholders[0].length();
						buffer = new StringBuilder(size);
					}
					
					while(++s < start){
						buffer.append(pattern.charAt(s));
					}
					
					// Copies the pattern text before the '@', appends the placeholder, and moves s
					// onto the digit. For example, "x@1y" with ["T"] becomes "xTy".
					buffer.append(this.placeholders[c - '1']);
					s ++;
					start ++;
				}
			}
			
			// A pattern with no substituted placeholder is not compiled.
			if(buffer == null || s < 0)
				return null;
			
			while(++s < end) {
				buffer.append(pattern.charAt(s));
			}
			
			pattern = buffer.toString();
			return TimeoutConfig.compile(pattern);
    	}
		
	   	/**
	   	 * True, so applyMatches resets and releases each freshly built pattern, since none is
	   	 * cached.
	   	 */
	   	public final boolean isRollback() {
			return true;
		}
	}
	
}
