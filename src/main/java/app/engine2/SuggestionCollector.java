/*
 * Keeps a sequence of EntryList results and settles conflicts between their entries as each list
 * arrives. addResult appends a list, adds its node count to a running total, and pits each live
 * entry of the new list against each live entry of every earlier list. The loser is discarded by
 * rules on aspect and key/value role, span overlap, index, marking and length. getCandidates then
 * flattens the entries without flag 2 from all lists. findMatches picks heads whose key matches
 * caller tokens, where '|'-separated tokens can also remove earlier matches.
 */
package app.engine2;

import app.rules.loader.Strings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class SuggestionCollector {

    /**
     * Lists are kept in the order they were added; addResult relies on this, because the newest
     * list is last and is compared only with those before it. The field has no initializer, so it
     * must be assigned before addResult, getCandidates or findMatches; only toString tolerates
     * null.
     */
    public ArrayList<EntryList> results;
    /**
     * Running sum of nodeCount over added lists, still counting entries later discarded; here it
     * only sizes the array built in getCandidates.
     */
    public int candidateCount;
    /**
     * Shared comparator that orders entries by maxOrder, then by start.
     */
    public static CandidateOrder candidateOrder = new CandidateOrder();

    /**
     * Walks the heads of each list along nextGroup and, under each head, its child chain, so heads
     * A→B with A having child A1 yield A, A1, B. Entries with flag 2 set are skipped, and lists
     * keep their insertion order.
     */
    public final ArrayList getCandidates() {
        ArrayList candidates = new ArrayList(candidateCount);
        Iterator results = this.results.iterator();

        while (results.hasNext()) {
            EntryList list = (EntryList) results.next();
            // The immutable empty list is used only when nodeCount is 0, and in that case the loop
            // below never adds to it.
            List entries = list.nodeCount != 0 ? new ArrayList(list.nodeCount) : Collections.emptyList();
            EntryList.Entry e;
            EntryList.Entry i;
            if (list.nodeCount != 0) {
                for (i = list.root; i != null; i = i.nextGroup) {
                    for (e = i; e != null; e = e.child) {
                        if ((e.flags & 2) == 0) {
                            entries.add(e);
                        }
                    }
                }
            }

            candidates.addAll(entries);
        }

        return candidates;
    }

    /**
     * Returns null, not an empty list, when no token matches any head. Only heads on the root's
     * nextGroup chain are tested; a head qualifies when flag 4 is clear, Strings.isEmpty(value) is
     * false and kind is not 7. The first matching token adds the head and its child chain, then
     * scanning stops for that head. Tokens may be rewritten in place, so the list must support
     * set.
     */
    public final ArrayList findMatches(List<String> tokens) {
        ArrayList matches = null;

        Iterator results = this.results.iterator();
        while (results.hasNext()) {
            EntryList list = (EntryList) results.next();

            EntryList.Entry i;
            for (i = list.root; i != null; i = i.nextGroup) {
                if ((i.flags & 4) <= 0 && !Strings.isEmpty(i.value) && i.kind != 7) {
                    String key = i.key;
                    int size = tokens.size();

                    tokenLoop:
                    for (int j = 0; j < size; ++j) {
                        String token = (String) tokens.get(j);
                        // a token may hold several keys separated by '|'
                        int pipeIdx = token.indexOf(124);
                        int start;
                        Iterator suggestions;
                        int end;
                        // Segments before the last '|' are tested in turn; for "a|b|c" the loop
                        // tests "a", then "b", and leaves "c" to the last-part branch.
                        if (pipeIdx >= 0) {
                            start = 0;

                            while (true) {
                                if (pipeIdx <= 0) {
                                    // only the part after the last separator is left
                                    if (start < token.length()) {
                                        String lastKey = token.substring(start);
                                        // A last segment equal to the key adds the head only if no
                                        // match with that key exists yet; the break leads to the
                                        // add below, while finding such a match falls through to
                                        // the next token.
                                        if (lastKey.equals(key)) {
                                            if (matches == null || matches.isEmpty()) {
                                                break;
                                            }

                                            boolean merged = false;
                                            suggestions = matches.iterator();

                                            while (suggestions.hasNext()) {
                                                EntryList.Entry suggestion = (EntryList.Entry) suggestions.next();
                                                if (suggestion.key.equals(lastKey)) {
                                                    merged = true;
                                                    break;
                                                }
                                            }

                                            if (!merged) {
                                                break;
                                            }
                                        }
                                    }

                                    // Reached when the last segment differs from the key or that
                                    // key is already matched, so the next token is tried.
                                    continue tokenLoop;
                                }

                                String aliasKey = token.substring(start, pipeIdx);
                                // Example: token "a|b|c" with key "b" stops here, removes any
                                // match keyed "c", rewrites the token to "a|b" and adds the head.
                                if (aliasKey.equals(key)) {
                                    String suggestionKey = token.substring(pipeIdx + 1);
                                    if (matches != null && !matches.isEmpty() && !Strings.isEmpty(suggestionKey)) {
                                        ArrayList aliases = new ArrayList(1);

                                        // Splits the rest on '|': "c|d" gives [c, d], and a
                                        // trailing separator as in "c|" ends with [c]. A separator
                                        // in first position stops the split and keeps that
                                        // remainder as one alias.
                                        end = suggestionKey.indexOf(124);
                                        for (; end > 0; end = suggestionKey.indexOf(124)) {
                                            aliases.add(suggestionKey.substring(0, end));
                                            ++end;
                                            if (end == suggestionKey.length()) {
                                                suggestionKey = null;
                                                break;
                                            }

                                            suggestionKey = suggestionKey.substring(end);
                                        }

                                        if (suggestionKey != null) {
                                            aliases.add(suggestionKey);
                                        }

                                        // Removing through the iterator lets matches be filtered
                                        // during iteration without a
                                        // ConcurrentModificationException.
                                        suggestions = matches.iterator();
                                        while (suggestions.hasNext()) {
                                            EntryList.Entry suggestionx = (EntryList.Entry) suggestions.next();
                                            if (aliases.contains(suggestionx.key)) {
                                                suggestions.remove();
                                            }
                                        }
                                    }

                                    // Cuts the token in the caller's list at this separator, so
                                    // heads tested later see only the part up to the matched
                                    // segment.
                                    tokens.set(j, token.substring(0, pipeIdx));
                                    break;
                                }

                                start = pipeIdx + 1;
                                pipeIdx = token.indexOf(124, start);
                            }
                        } else if (!token.equals(key)) {
                            continue;
                        }

                        if (matches == null) {
                            matches = new ArrayList(16);
                        }

                        // The head comes first, then its children in chain order; an entry is kept
                        // if it is not discarded or is special.
                        for (EntryList.Entry suggestion = i; suggestion != null; suggestion = suggestion.child) {
                            if (!suggestion.isDiscarded() || suggestion.isSpecial()) {
                                matches.add(suggestion);
                            }
                        }
                        break;
                    }
                }
            }
        }


        return matches;
    }

    /**
     * Call once per list in arrival order. The new list, now last, is compared only against the
     * lists before it because cutOff excludes it, so across calls each pair of lists meets once.
     * Entries on either side can be discarded. Entries already discarded, or with flag 4 or 32,
     * are skipped.
     */
    public final void addResult(EntryList result) {
        this.results.add(result);
        this.candidateCount += result.nodeCount;
        int cutOff = this.results.size() - 1;

        Iterator i = this.results.listIterator();

        // compare the entries of the new result with those of every earlier result and discard the weaker ones
        int sp;
        // Both loops walk a list row by row: along nextGroup from a row head, then to the row
        // head's child, so the rows start at root, root.child, root.child.child and so on.
        for (sp = 0; i.hasNext() && sp < cutOff; ++sp) {
            EntryList list = (EntryList) i.next();
            EntryList.Entry u = result.root;
            EntryList.Entry hd1 = u;
            boolean isKeyValue = false;
            while (u != null) {
                check:
                if (!u.isDiscarded() && (u.flags & 4) <= 0 && (u.flags & 32) <= 0) {
                    isKeyValue = false;
                    // An aspect u competes only when flag 64 is set; otherwise the check block is
                    // left and u is skipped.
                    if (u.isAspect()) {
                        isKeyValue = (u.flags & 64) == 64;
                        if (!isKeyValue) {
                            break check;
                        }
                    }

                    EntryList.Entry v = list.root;
                    EntryList.Entry hd2 = v;

                    while (v != null) {
                        // break next only leaves this labelled block, so the walk moves on to the
                        // next v while u stays live; a plain break ends the v loop because u lost.
                        next:
                        if (!v.isDiscarded() && (v.flags & 4) <= 0 && (v.flags & 32) <= 0) {
                            // Same-role pairs compete only when v is also a flag-64 aspect, and
                            // the one whose span lies inside the other loses. Otherwise an aspect
                            // v is judged by endsWithin, and a value u loses to a non-aspect v
                            // with the same span.
                            if (isKeyValue) {
                                if ((u.isKey() && v.isKey()) || (u.isValue() && v.isValue())) {
                                    if (v.isAspect() && (v.flags & 64) == 64) {
                                        if (u.containsSpan(v)) {
                                            v.discard(1);
                                        } else if (v.containsSpan(u)) {
                                            u.discard(1);
                                            break;
                                        }
                                    }
                                } else if (v.isAspect()) {
                                    if (u.isKey() && u.endsWithin(v)) {
                                        v.discard(1);
                                    } else if (v.endsWithin(u)) {
                                        u.discard(1);
                                        break;
                                    }
                                } else if (u.isValue() && !v.isAspect() && v.sameSpan(u)) {
                                    u.discard(1);
                                    break;
                                }
                            } else if (v.isAspect()) {
                                if (v.isValue() && !u.isAspect() && u.sameSpan(v)) {
                                    v.discard(1);
                                }
                            } else {
                                // Exact duplicates in key and value: the entry with the lower
                                // index loses with code 2, and on a tie u loses.
                                if (!EntryList.isMergeable(u) && !EntryList.isMergeable(v) && u.key.equals(v.key) && u.value.equals(v.value)) {
                                    int diff = u.index - v.index;
                                    if (diff > 0) {
                                        v.discard(2);
                                        break next;
                                    }

                                    if (diff <= 0) {
                                        u.discard(2);
                                        break;
                                    }
                                }

                                // only overlapping spans compete
                                if (u.end > v.start && u.start < v.end) {
                                    // Spans act as half-open ranges: [0,5) and [4,8) overlap,
                                    // [0,5) and [5,8) do not. Between two non-mergeable entries
                                    // the higher index wins; an equal index falls through to the
                                    // span rules.
                                    if (!EntryList.isMergeable(u) && !EntryList.isMergeable(v)) {
                                        int diff = u.index - v.index;
                                        if (diff > 0) {
                                            v.discard(1);
                                            break next;
                                        }

                                        if (diff < 0) {
                                            u.discard(1);
                                            break;
                                        }
                                    }

                                    // 1: v lost or nothing left to do, -1: u lost, 0: spans differ
                                    int cmp;
                                    // With the same span and the same key, v loses. With different
                                    // keys, the key occurrence found in each source decides; if
                                    // only one key is found, that entry wins.
                                    if (u.start == v.start && u.end == v.end) {
                                        if (u.key.equals(v.key)) {
                                            v.discard(1);
                                            cmp = 1;
                                        } else {
                                            cmp = -1;
                                            boolean comparable = false;
                                            if (u.source != null && v.source != null && !EntryList.isMergeable(u) && !EntryList.isMergeable(v)) {
                                                // lastIndexOf finds the last occurrence of the key
                                                // starting at or before the entry's start. u wins
                                                // only if its occurrence ends no earlier and starts
                                                // strictly earlier: u.key "ab" at 2 and v.key "b" at
                                                // 3 both end at 4, and since 2 < 3, v loses.
                                                int iu = u.source.lastIndexOf(u.key, u.start);
                                                int iv = v.source.lastIndexOf(v.key, v.start);
                                                if (iu >= 0 && iv >= 0) {
                                                    if (u.key.length() + iu >= v.key.length() + iv) {
                                                        if (iu < iv) {
                                                            v.discard(1);
                                                            cmp = 1;
                                                        } else {
                                                            u.discard(1);
                                                        }
                                                    } else {
                                                        u.discard(1);
                                                    }
                                                    comparable = true;
                                                } else if (iu >= 0) {
                                                    v.discard(1);
                                                    cmp = 1;
                                                    comparable = true;
                                                } else if (iv >= 0) {
                                                    u.discard(1);
                                                    comparable = true;
                                                }
                                            }

                                            // Without a usable source, a marked u beats v. An
                                            // unmarked u is compared with v by index, whether or
                                            // not v is marked: the lower index loses, then the
                                            // shorter key loses, with u losing ties. Two marked
                                            // entries both stay.
                                            if (!comparable) {
                                                if (!u.marked || !v.marked) {
                                                    if (u.marked) {
                                                        v.discard(1);
                                                        cmp = 1;
                                                    } else {
                                                        int lcu = u.index;
                                                        int lcv = v.index;
                                                        if (lcu < lcv) {
                                                            u.discard(1);
                                                        } else if (lcu > lcv) {
                                                            v.discard(1);
                                                            cmp = 1;
                                                        } else if (u.key.length() <= v.key.length()) {
                                                            u.discard(1);
                                                        } else {
                                                            v.discard(1);
                                                            cmp = 1;
                                                        }
                                                    }
                                                } else {
                                                    cmp = 1;
                                                }
                                            }
                                        }
                                    } else {
                                        cmp = 0;
                                    }

                                    // cmp 1 and -1 end the span rules here; only cmp 0, meaning
                                    // overlapping but different spans, goes on.
                                    if (cmp < 0) {
                                        break;
                                    }

                                    if (cmp <= 0) {
                                        // When both are unmarked and non-mergeable, the longer
                                        // rawValue loses and v loses a tie. Otherwise the shorter
                                        // span (end minus start) loses and u loses a tie; u [0,3)
                                        // against v [2,7) drops u.
                                        if (!u.marked && !v.marked) {
                                            if (!EntryList.isMergeable(u) && !EntryList.isMergeable(v)) {
                                                if (u.rawValue.length() > v.rawValue.length()) {
                                                    u.discard(1);
                                                    break;
                                                }

                                                v.discard(1);
                                            } else {
                                                int lcu = u.start;
                                                int lcv = v.start;
                                                if (lcu == lcv && u.end == v.end) {
                                                    if (u.key.length() <= v.key.length()) {
                                                        u.discard(1);
                                                        break;
                                                    }

                                                    v.discard(1);
                                                } else {
                                                    if (u.end - lcu <= v.end - lcv) {
                                                        u.discard(1);
                                                        break;
                                                    }

                                                    v.discard(1);
                                                }
                                            }
                                        } else if (u.marked && v.marked) {
                                            if (u.key.equals(v.key)) {
                                                if (u.rawValue.length() < v.rawValue.length()) {
                                                    u.discard(1);
                                                    break;
                                                }

                                                v.discard(1);
                                            }
                                        } else {
                                            if (!u.marked) {
                                                u.discard(1);
                                                break;
                                            }

                                            v.discard(1);
                                        }
                                    }
                                }
                            }
                        }

                        // Advancing follows every comparison, including one that discarded v, so u
                        // keeps meeting the rest of the earlier list.
                        v = v.nextGroup;
                        if (v == null) {
                            hd2 = hd2.child;
                            v = hd2;
                        }
                    }
                }

                u = u.nextGroup;
                if (u == null) {
                    hd1 = hd1.child;
                    u = hd1;
                }
            }
        }
    }

    @Override
    public final String toString() {
        // Prints each list and inserts a RecognizerName header when a list's non-null context has
        // a different code key from the last header. Lists with a null context leave the last
        // header in place.
        if (this.results != null && !this.results.isEmpty()) {
            ServiceNode recognizer = null;
            StringBuilder buffer = new StringBuilder();
            Iterator it = this.results.iterator();

            while (it.hasNext()) {
                EntryList list = (EntryList) it.next();
                if (list.context != null && (recognizer == null || !recognizer.getCodeKey().equals(list.context.getCodeKey()))) {
                    recognizer = list.context;
                    buffer.append("RecognizerName:").append(recognizer.name).append(":").append(recognizer.getCodeKey()).append(":null").append("\n");
                }

                buffer.append(list.toString());
            }

            return buffer.toString();
        } else {
            return "\t\tNo data";
        }
    }
/**
 * Sorts ascending by maxOrder, and by start when maxOrder is equal: maxOrder 2 at start 1 comes
 * before maxOrder 2 at start 5.
 */
private static final class CandidateOrder implements Comparator {
    private CandidateOrder() {
    }

    @Override
    public final int compare(Object a, Object b) {
        EntryList.Entry u = (EntryList.Entry) a;
        EntryList.Entry v = (EntryList.Entry) b;
        return u.maxOrder - v.maxOrder == 0 ? u.start - v.start : u.maxOrder - v.maxOrder;
    }
}
}
