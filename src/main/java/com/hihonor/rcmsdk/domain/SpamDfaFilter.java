/*
 * Stores token sequences in a trie whose end nodes carry an info and a label, and looks them up in
 * a phrase given as a list of tokens. add walks the tokens from the root and creates nodes as
 * needed. match and matchFirst recurse from the root and collect info-to-label pairs. remove
 * deletes a stored sequence by cutting one map entry.
 */
package com.hihonor.rcmsdk.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import lombok.Data;

public class SpamDfaFilter {
    private volatile DFANode root;

    public SpamDfaFilter() {
        root = new DFANode();
    }

    public void add(List<String> words, String info, String label) {
        root.addWord(words, info, label);
    }
    public String dump() {
        return root.dump2();
    }

    /**
     * Reports every stored sequence whose tokens all occur somewhere in the phrase, in any order
     * or position, because each recursion level scans the whole phrase again. With a stored path
     * a, b, the phrase b, a matches. Results are keyed by info, so entries sharing an info keep
     * only the last label found.
     */
    public Map<String, String> match(List<String> phrase) {
        Map<String, String> res = new HashMap<>(16);
        DFANode current = root;
        match(current, phrase, res);
        return res;
    }

    /**
     * Returns at the start of a recursion level once the map is non-empty, and breaks at the first
     * end node within a level. It uses the same order-free scan as match.
     */
    public Map<String, String> matchFirst(List<String> phrase) {
        Map<String, String> res = new HashMap<>(16);
        DFANode current = root;
        matchFirst(current, phrase, res);
        return res;
    }

    /**
     * An empty phrase throws from get(0). A one-token phrase removes the whole first-level node,
     * and with it every stored sequence that begins with that token. A longer phrase changes the
     * trie only when every token is found and the last one lands on an end node.
     */
    public void remove(List<String> phrase) {
        DFANode current = root;
        String word = phrase.get(0);
        DFANode wordNode = root.getChild(word);
        if (wordNode == null) {
            return;
        }
        if (phrase.size() == 1) {
            root.getMap().remove(word);
            return;
        }

        boolean canClear = false;
        // the first word is kept as the key until a node with children is passed
        boolean onFirstWord = wordNode.getMap().size() == 1 && !wordNode.isEndFlag();
        DFANode canClearParentNode = onFirstWord ? current : wordNode;

        for (int i = 1; i < phrase.size(); i++) {
            if (!onFirstWord) {
                word = phrase.get(i);
            }
            wordNode = wordNode.getChild(phrase.get(i));
            if (wordNode == null) {
                break;
            }
            if (wordNode.isEndFlag() && i == phrase.size() - 1) {
                canClear = true;
                break;
            }
            if (wordNode.getMap().size() >= 1) {
                onFirstWord = false;
                canClearParentNode = wordNode;
            }
        }

        // For a single chain a, b, c, the entry c is removed from b. If a is not an end, has only
        // the child b, and the phrase is a, b, then the entry a is removed from the root.
        if (canClear) {
            canClearParentNode.getMap().remove(word);
        }
    }

    private void match(DFANode start, List<String> phrase, Map<String, String> pa) {
        DFANode current = start;
        for (String word : phrase) {
            DFANode next = current.getChild(word);
            if (next == null) {
                continue;
            }
            // Descent stops at an end node, so sequences stored beneath it are not reached through
            // it.
            if (next.isEndFlag()) {
                pa.put(next.getInfo(), next.getLabel());
                continue;
            }
            match(next, phrase, pa);
        }
    }

    private void matchFirst(DFANode start, List<String> phrase, Map<String, String> pa) {
        if (pa.size() > 0) {
            return;
        }
        DFANode current = start;
        for (String word : phrase) {
            DFANode next = current.getChild(word);
            if (next == null) {
                continue;
            }
            if (next.isEndFlag()) {
                pa.put(next.getInfo(), next.getLabel());
                break;
            }
            matchFirst(next, phrase, pa);
        }
    }

    @Data
    private static class DFANode {
        private ConcurrentMap<String, DFANode> map;
        private boolean endFlag;
        private String info;
        private String label;

        public DFANode() {
            map = new ConcurrentHashMap<>();
            endFlag = false;
            info = "";
            label = "";
        }

        private void appendChildren(StringBuilder builder, int deep) {
            for (ConcurrentMap.Entry<String, DFANode> stringDFANodeEntry : map.entrySet()) {
                for (int k = 0; k < deep; k++) {
                    builder.append("    ");
                }
                builder.append(stringDFANodeEntry.getKey());
                builder.append(System.getProperty("line.separator"));
                stringDFANodeEntry.getValue().appendChildren(builder, deep + 1);
            }
        }

        public final void addWord(List<String> words, String info, String label) {
            // An empty or null list marks this node itself as an end; adding the same sequence
            // again replaces its info and label.
            if (words == null || words.size() == 0) {
                endFlag = true;
                this.info = info;
                this.label = label;
                return;
            }
            String word = words.get(0);
            DFANode child = map.get(word);
            if (child == null) {
                child = new DFANode();
                // If another thread inserted the same token first, its node is reused, so both
                // paths share one child.
                DFANode temp = map.putIfAbsent(word, child);
                if (temp != null) {
                    child = temp;
                }
            }
            child.addWord(words.subList(1, words.size()), info, label);
        }

        public final String dump2() {
            StringBuilder builder = new StringBuilder();
            appendChildren(builder, 0);
            return builder.toString();
        }

        public final DFANode getChild(String word) {
            return map.get(word);
        }
    }
}
