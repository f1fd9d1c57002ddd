/*
 * Finds sensitive words in text, using word lists loaded once in the constructor. Each entry is
 * lowercased: plain words go into a hash set, while entries joined with "&" have their parts
 * numbered, added to a Bloom filter and a double-array trie keyed by those numbers, and grouped as
 * bitmaps under the number of their first part. check lowercases the input, splits it at
 * punctuation, consults a small prefix cache, then scans substrings for plain words. If no plain
 * word is found, it resolves Bloom candidates through the trie to see whether every part of some
 * &-entry appears in the input, and it records each segment's outcome through addWords. clear
 * releases every structure, after which check cannot be used.
 */
package sensitivefilter;

import android.content.Context;
import android.util.Pair;

import com.google.common.hash.BloomFilter;
import com.google.common.hash.Funnels;
import com.hankcs.hanlp.collection.trie.DoubleArrayTrie;
import com.hihonor.rcmsdk.R;
import com.hihonor.rcmsdk.client.ScasCheckClient;
import com.hihonor.rcmsdk.utils.CodeUtil;
import com.hihonor.rcmsdk.utils.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.IntStream;

import org.roaringbitmap.RoaringBitmap;

public final class SensitiveWordFilter {
    // 已检查词语的匹配结果缓存
    private HashMap cache;
    // 标点符号集合
    private HashSet punctuation;
    // 单个关键词集合
    private HashSet singleWords;
    // 最大词语长度（单个词语字符数,即最长匹配子数组长度）
    private int maxWordLength;
    // 多个联想词语前缀索引
    private HashMap multiWordIndex;
    /**
     * Maps each &-entry part to its sequence number; check uses it to turn Bloom candidates into
     * ids, with null or -1 meaning the candidate is not a part.
     */
    private DoubleArrayTrie trie;
    /**
     * Holds every &-entry part, sized for 50000 insertions at a 0.001 false-positive rate; false
     * positives are dropped later by the trie lookup.
     */
    private BloomFilter<String> wordFilter;
    // 根据长度排序的词语
    private ArrayList<String> sortedWords;

    /**
     * Records each punctuation-separated segment of a checked text in sortedWords and cache, so
     * later checks can reuse the outcome by prefix. A segment is stored as matched only when hit
     * is true and it contains sensitiveWord whole, or contains every &-separated part of it;
     * otherwise it is stored as non-matching. An empty segment ends the loop early and skips the
     * size check below. A repeated segment is inserted into sortedWords again, while its cache
     * entry is overwritten.
     */
    private void addWords(
            boolean hit, String sensitiveWord, ArrayList words) {
        String word;
        if (CodeUtil.collectIsEmpty(words)) return;
        for (int i = 0; i < words.size(); i++) {
            word = (String) words.get(i);
            if (CodeUtil.isEmpty(word)) return;
            // From check, a miss always arrives with sensitiveWord null, so these entries carry no
            // word.
            if (!hit) {
                int index = findInsertIndex(word, sortedWords);
                sortedWords.add(index, word);
                cache.put(
                        word,
                        new CacheEntry(
                                hit,
                                sensitiveWord
                        )
                );
                continue;
            }

            boolean containsAll;
            if (CodeUtil.isEmpty(sensitiveWord)) {
                containsAll = false;
            } else {
                containsAll = true;
                // Containing the whole word is enough; otherwise each part must appear somewhere
                // in the segment, so "a&b" matches the segment "xbya" but not "xa".
                if (!word.contains(sensitiveWord)) {
                    for (String sensitiveSingle : sensitiveWord.split("&")) {
                        if (!word.contains(sensitiveSingle)) {
                            containsAll = false;
                        }
                    }
                }
            }
            // Only segments that contain the hit are cached as matched, so other segments of the
            // same text stay reusable as misses.
            if (containsAll) {
                int index = findInsertIndex(word, sortedWords);
                sortedWords.add(index, word);
                cache.put(
                        word,
                        new CacheEntry(
                                hit,
                                sensitiveWord
                        )
                );
            } else {
                // 插入到排序列表中
                int index = findInsertIndex(word, sortedWords);
                sortedWords.add(index, word);
                // 添加到缓存
                cache.put(
                        word,
                        new CacheEntry(false, null)
                );
            }
        }
        // 缓存过大时全部清空
        if (sortedWords.size() > 100 || cache.size() > 100) {
            sortedWords.clear();
            cache.clear();
        }
    }

    // 使用二分查找找到插入位置（按长度降序）
    private static int findInsertIndex(String word, java.util.ArrayList wordList) {
        int low = 0;
        int high = wordList.size() - 1;
        while (low <= high) {
            int mid = (low + high) / 2;
            if (((String) wordList.get(mid)).length() == word.length()) {
                return mid;
            } else if (((String) wordList.get(mid)).length() < word.length()) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        return low;
    }

    // 初始化加载敏感词
    public SensitiveWordFilter() {
        // 加载敏感词
        Set<String> sensitiveWords = FileUtil.parseEncryptedWordSet(
                FileUtil.readSensitiveWordFile()
        );
        // Falls back to the bundled raw resource when the stored word file yields nothing. Lines
        // are joined without separators before parsing, and an IOException leaves the string null
        // for the parser.
        if (CodeUtil.collectIsEmpty(sensitiveWords)) {
            String sensitiveWordStr = null;
            StringBuilder stringBuilder = new StringBuilder();
            // Construction needs the Context held by the risk configuration.
            Context context = (Context) ScasCheckClient.getRiskConfig().getContext().get();
            try (InputStream inputStream = context.getResources()
                    .openRawResource(R.raw.sensitive);
                 InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                sensitiveWordStr = stringBuilder.toString();
            } catch (IOException e) {
                CodeUtil.log("readRawFileToString", e);
            }
            sensitiveWords = FileUtil.parseEncryptedWordSet(sensitiveWordStr);
        }

        this.singleWords = new HashSet(sensitiveWords.size());
        this.wordFilter = BloomFilter.create(
                Funnels.stringFunnel(Charset.defaultCharset()),
                50000,
                0.001
        );
        this.trie = new DoubleArrayTrie();
        this.multiWordIndex = new HashMap();
        this.sortedWords = new ArrayList<>();
        this.cache = new HashMap<>();

        // check looks each input character up as a one-character string, so only single-character
        // entries here ever split text.
        this.punctuation = new HashSet(Arrays.asList(
                ".", ",", "?", "!", ";", ":", "'", "\"", "(", ")",
                "[", "]", "—", "…",
                "?", "!", ";", ":", "'", "\"", "(", ")",
                "[", "]", "—", "…",
                "«", "»", "¿", "¡",
                "。", "，", "、", "？", "！", "；", "：", "“", "”", "‘", "’",
                "（", "）", "【", "】", "《", "》", "……", "——", "·",
                "،", "؛", "؟", "!", "«", "»", "."  // 阿拉伯文
        ));

        try {
            long start = System.currentTimeMillis();
            // TreeMap keeps the parts sorted for the trie build and maps each distinct part to a
            // sequence number, assigned in first-seen order.
            TreeMap<String, Integer> sortedCleanWordMap = new TreeMap<>();
            int wordCount = 0;
            for (String sensitiveWord : sensitiveWords) {
                if (CodeUtil.isEmpty(sensitiveWord)) continue;
                // Lowercasing with ROOT matches the lowercasing that check applies to its input,
                // so entries and text compare without regard to case.
                sensitiveWord = sensitiveWord.toLowerCase(Locale.ROOT);
                if (sensitiveWord.contains("&")) {
                    // Strips leading and trailing & and folds each run of & into one. For example,
                    // "&a&&&b&" becomes "a&b".
                    sensitiveWord = sensitiveWord.replaceAll("^&+|&+$", "").replaceAll("&+", "&");
                    // 包含&的词语在多单词联想匹配中出现则判定敏感词
                    // 去掉&删除都是敏感词项，则该句子疑似出现敏感词
                    String[] sensitiveWordArray = sensitiveWord.split("&");
                    if (sensitiveWordArray.length == 0) continue;
                    for (String sensitiveWordArrayOne : sensitiveWordArray) {
                        // maxWordLength covers parts as well as plain words, so the substring
                        // window in check is wide enough to produce every part as a Bloom
                        // candidate.
                        if (sensitiveWordArrayOne.length() > this.maxWordLength)
                            this.maxWordLength = sensitiveWordArrayOne.length();
                        // 单个词语准入过滤器
                        if (CodeUtil.isEmpty(sensitiveWordArrayOne)) continue;
                        // A part shared by several entries keeps its first number, so its id is
                        // the same in every bitmap.
                        if (!sortedCleanWordMap.containsKey(sensitiveWordArrayOne)) {
                            sortedCleanWordMap.put(sensitiveWordArrayOne, wordCount);
                            wordCount++;
                        }
                        wordFilter.put(sensitiveWordArrayOne);
                    }

                    // Example: with ids a=0, b=1 and c=2, the entry "a&b&c" adds the bitmap {1,2}
                    // to the list kept under key 0; an entry "a&d" would add a second bitmap to
                    // that same list.
                    RoaringBitmap secondWords = new RoaringBitmap();
                    for (int idx = 1; idx < sensitiveWordArray.length; idx++) {
                        secondWords.add(sortedCleanWordMap.get(sensitiveWordArray[idx]));
                    }
                    if (multiWordIndex.get(sortedCleanWordMap.get(sensitiveWordArray[0])) == null) {
                        ArrayList list = new ArrayList();
                        list.add(secondWords);
                        multiWordIndex.put(sortedCleanWordMap.get(sensitiveWordArray[0]), list);
                    } else {
                        ((List) multiWordIndex.get(
                                sortedCleanWordMap.get(sensitiveWordArray[0])
                        )).add(secondWords);
                    }
                } else {// 无&连接符的词另外索引
                    if (sensitiveWord.length() > this.maxWordLength)
                        this.maxWordLength = sensitiveWord.length();
                    // Plain words are matched only by exact substring lookup in check, never
                    // through the trie or the Bloom filter.
                    this.singleWords.add(sensitiveWord);
                }
            }
            // With no &-entries, the trie is left unbuilt.
            if (sortedCleanWordMap.size() > 0) {
                // 构建Trie树
                this.trie.build(sortedCleanWordMap);
            }
            CodeUtil.log("构建耗时：", System.currentTimeMillis() - start + "");
        } catch (Exception e) {
            CodeUtil.log("构建异常：", e);
        }
    }

    /**
     * Empties and nulls every structure, clearing bitmaps and lists before their map. check reads
     * these fields without null checks, so it must not run on this instance afterwards.
     */
    public final synchronized void clear() {
        if (this.singleWords != null) {
            this.singleWords.clear();
            this.singleWords = null;
        }
        if (this.wordFilter != null) {
            this.wordFilter = null;
        }
        if (this.multiWordIndex != null) {
            for (Object listObj : this.multiWordIndex.values()) {
                List list = (List) listObj;
                if (list != null) {
                    for (Object setObj : list) {
                        RoaringBitmap set = (RoaringBitmap) setObj;
                        if (set != null) {
                            set.clear();
                        }
                    }
                    list.clear();
                }
            }
            this.multiWordIndex.clear();
            this.multiWordIndex = null;
        }
        if (this.punctuation != null) {
            this.punctuation.clear();
            this.punctuation = null;
        }
        if (this.trie != null) {
            try {
                // Calls a close method on the trie by reflection if one exists; any failure,
                // including its absence, is ignored, and the field is still nulled in finally.
                this.trie.getClass().getMethod("close", null).invoke(this.trie, null);
            } catch (Exception ignored) {
            } finally {
                this.trie = null;
            }
        }
        if (this.sortedWords != null) {
            this.sortedWords.clear();
            this.sortedWords = null;
        }
        if (this.cache != null) {
            this.cache.clear();
            this.cache = null;
        }
    }

    /**
     * Returns (true, word) on a hit, where word is a plain word, a cached word, or the found parts
     * of an &-entry joined with "&". Otherwise it returns (false, null). Every call except one
     * with empty input also updates the prefix cache.
     */
    public final Pair<Boolean, String> check(String content) {
        if (CodeUtil.isEmpty(content)) return new Pair<>(false, null);
        content = content.trim().toLowerCase(Locale.ROOT);

        // Splits at punctuation characters into trimmed segments; a run of punctuation yields no
        // empty segment, but a segment of only spaces trims to empty.
        ArrayList words = new ArrayList();
        if (content != null && !content.isEmpty()) {
            StringBuilder currentWord = new StringBuilder();

            for (int i = 0; i < content.length(); ++i) {
                char ch = content.charAt(i);
                String chStr = String.valueOf(ch);
                if (this.punctuation.contains(chStr)) {
                    if (currentWord.length() > 0) {
                        words.add(currentWord.toString().trim());
                        currentWord.setLength(0);
                    }
                } else {
                    currentWord.append(ch);
                }
            }

            if (currentWord.length() > 0) {
                words.add(currentWord.toString().trim());
            }
        }

        // maybeWords collects Bloom candidates from all segments, so the parts of an &-entry may
        // be spread across different segments of the input.
        Set maybeWords = new HashSet();

        Pair result = new Pair(false, maybeWords);
        label80:
        for (String clearText : (ArrayList<String>) words) {
            String cacheWord = null;
            // sortedWords is ordered longest first, so the first prefix found is among the longest
            // cached prefixes of this segment.
            Iterator sortedIterator = this.sortedWords.iterator();

            String sortedWord;
            while (sortedIterator.hasNext()) {
                sortedWord = (String) sortedIterator.next();
                if (clearText.startsWith(sortedWord)) {
                    cacheWord = sortedWord;
                    break;
                }
            }

            // A cached matched prefix ends the whole scan with the word stored in its entry,
            // without rescanning the segment.
            if (cacheWord != null && ((CacheEntry) this.cache.get(cacheWord)).matched) {
                result = new Pair(true, new HashSet(Arrays.asList(((CacheEntry) this.cache.get(cacheWord)).word)));
                break;
            } else {
                for (int index = 0; index < clearText.length(); ++index) {
                    int beginIndex;
                    if (cacheWord != null && index < cacheWord.length()) {
                        // Substrings that end inside the cached non-matching prefix are not checked
                        // against single words. With cacheWord "abc" and index 1, that check starts
                        // at endIndex 4.
                        beginIndex = Math.max(cacheWord.length() - index + 1, 1);
                    } else {
                        beginIndex = 1;
                    }

                    for (int endIndex = index + 1;
                         endIndex <= index + this.maxWordLength && endIndex <= clearText.length(); endIndex++) {
                        String currentSensitiveWord = clearText.substring(index, endIndex);
                        CodeUtil.log("sensitive word=", currentSensitiveWord + "===" + beginIndex + "===" + cacheWord);
                        // Single-character substrings count only when the whole segment is one
                        // character: the segment "x" is looked up, but "x" inside "xy" is not.
                        boolean isSensitive = endIndex >= index + beginIndex && !CodeUtil.isEmpty(currentSensitiveWord) && (
                                (clearText.length() == 1 && currentSensitiveWord.length() == 1) ?
                                        this.singleWords.contains(currentSensitiveWord) :
                                        currentSensitiveWord.length() == 1 ?
                                                false :
                                                this.singleWords.contains(currentSensitiveWord));
                        if (isSensitive) {
                            CodeUtil.log("命中 sensitive word=", currentSensitiveWord);
                            result = new Pair(
                                    true,
                                    new HashSet(Arrays.asList(currentSensitiveWord))
                            );
                            // Leaving through the label skips the remaining segments and any
                            // further Bloom candidates.
                            break label80;
                        }
                        // Every substring the Bloom filter might contain becomes a candidate,
                        // including false positives that the trie lookup later drops.
                        if (this.wordFilter.mightContain(currentSensitiveWord)) {
                            maybeWords.add(currentSensitiveWord);
                        }

                    }
                }
            }
        }
        if ((Boolean) result.first) {
            // Takes the only element of the one-item set built on a hit.
            String hitWord = (String) new ArrayList<>((Collection) result.second).get(0);
            this.addWords(true, hitWord, words);
            return new Pair<>(true, hitWord);
        } else {
            // 判断是否后续匹配敏感词
            Set sensitiveWordSet = (Set) result.second;
            long matchStartTime = System.currentTimeMillis();
            boolean findFirstProbablySensitiveWord = false;
            ArrayList<Integer> sort = new ArrayList<>();
            for (Object o : sensitiveWordSet) {
                String sensitiveWord = (String) o;
                // A trie miss or -1 drops a Bloom false positive. The ids collected are distinct,
                // because candidates come from a set and each part has one id.
                Object go = this.trie.get(sensitiveWord);
                if (go != null && Integer.parseInt(go.toString()) != -1) {
                    sort.add(Integer.parseInt(go.toString()));
                }
            }
            result = new Pair<>(false, null);
            // An &-entry hits when its first part's id is in sort and every id in one of its
            // bitmaps is too. With sort holding 0, 1 and 2, and key 0 storing {1,2}, the entry
            // a&b&c hits.
            for (int value : sort) {
                List matchSecondWordsIndexList = (List) this.multiWordIndex.get(value);
                if (!CodeUtil.collectIsEmpty(matchSecondWordsIndexList)) {
                    for (Object sortWordSet : matchSecondWordsIndexList) {
                        RoaringBitmap sortValue = (RoaringBitmap) sortWordSet;
                        boolean containsAll = IntStream.of(sortValue.toArray()).allMatch(
                                new ListContainsPredicate(sort)
                        );
                        CodeUtil.log("命中耗时：", System.currentTimeMillis() - matchStartTime + ";match=" + containsAll);
                        if (containsAll) {
                            findFirstProbablySensitiveWord = true;
                            ArrayList<Object> hitWords = new ArrayList<>();
                            // Rebuilds the hit text from candidates whose id is the first part's
                            // or lies in the matching bitmap; the order follows the set's
                            // iteration, not the entry's.
                            for (Object o : sensitiveWordSet) {
                                String sensitiveWord = String.valueOf(o);
                                Object go = this.trie.get(sensitiveWord);
                                if (go == null) continue;
                                if (value == CodeUtil.parseInt(go.toString())) {
                                    hitWords.add(sensitiveWord);
                                } else
                                    for (Integer i : sortValue) {
                                        if (i == CodeUtil.parseInt(go.toString())) {
                                            hitWords.add(sensitiveWord);
                                        }
                                    }
                            }
                            CodeUtil.log("命中敏感词=", CodeUtil.join(hitWords, "&"));
                            result = new Pair(
                                    true,
                                    CodeUtil.join(hitWords, "&")
                            );
                            break;
                        }
                    }
                }
                // Stops at the first matching entry.
                if (findFirstProbablySensitiveWord) break;
            }
        }
        // On a miss result.second is null, so addWords stores every segment as non-matching.
        this.addWords(
                (Boolean) result.first,
                (String) result.second,
                words
        );
        return result;
    }

    /**
     * Cached outcome for one segment: whether it held a hit and, if so, the word check reports for
     * it.
     */
    private static final class CacheEntry {
        private boolean matched;// 是否命中敏感词
        private String word;
        CacheEntry(boolean matched, String word) {
            this.matched = matched;
            this.word = word;
        }
    }
}
