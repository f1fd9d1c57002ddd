/*
 * Turns a classifier rule file into recognition resources. reset maps the file described by
 * fileInfo read-only and assembles a ClassifierReader in contentParser. getFilterData then builds
 * a depth-sorted tree of ServiceNode from the root ids, names and child lists the reader exposes.
 * visit loads a node's rough-judge and white/black rules, and createRule reads the node's JSON
 * rules and registers its regex rules with the reader. reset must run before the others: visit,
 * getFilterData, createRule and initRootExtractors only log while contentParser is null.
 */
package app.engine2;

import app.classify.ClassifierParser;
import app.classify.ClassifierReader;
import app.classify.DictSearcher;
import app.classify.FileHeaderReader;
import app.classify.MappedFileData;
import app.classify.ParseErrorListener;
import app.classify.RuleSetParser;
import app.rules.loader.RuleJsonParser;
import app.upload.BinaryUploadBody;
import classifier.ClassifierSource;
import fileformat.ClassifierHeader;
import fileformat.ClassifierLayout;
import textfilter.RegexRangeFilter;
import textfilter.ReplaceRules;

import java.io.RandomAccessFile;
import java.io.StringReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import static app.helper.CommonUtils.logBls;
import static applog.FileLogger.logFile;

public final class MarmotResourceBuilder extends BaseFilter {

    /**
     * Null until reset succeeds, and null again after a reset that finds the file invalid or
     * without a header context.
     */
    public ClassifierReader contentParser;
    public RegexRangeFilter settings;
    public ReplaceRules ruleSet;
    public FileHeaderReader fileInfo;
    /**
     * Header version from the last reset, or -1 when the file was invalid; getFilterData uses it
     * as the tree name.
     */
    public long version;
    public NodeOrderComparator nodeComparator;

    /**
     * Splits a classifier text line at its first tab: the part before becomes code and the rest is
     * parsed as depth, so A01\t3 gives code A01 and depth 3. Without a tab the whole line is the
     * code, and a non-numeric depth leaves depth unchanged.
     */
    public static void parseNodeLine(ServiceNode node, String line) {
        int tabIndex = line.indexOf('\t');
        if (tabIndex < 0) {
            node.code = line;
        } else {
            node.code = line.substring(0, tabIndex);
            tabIndex += 1; // move past the tab
            try {
                node.depth = Integer.parseInt(line.substring(tabIndex));
            } catch (NumberFormatException e) {
            }
        }
    }

    public MarmotResourceBuilder(String classifierName, int postAction) {
        super(classifierName, postAction);
    }


    @Override
    public final RegexRangeFilter getHeader() {
        return settings;
    }

    @Override
    public final ReplaceRules getSettings() {
        return ruleSet;
    }


    @Override
    public final void reset() {
        // A null fileInfo makes reset a no-op, and reset clears the field at the end, so repeated
        // calls do nothing until it is set again.
        FileHeaderReader fileInfo = this.fileInfo;
        if (fileInfo == null) {
            return;
        }
        boolean valid = fileInfo.valid;
        BinaryUploadBody context;
        long version;
        if (valid && (context = fileInfo.context) != null) {
            version = ((ClassifierHeader) context.header).version;
        } else {
            version = -1L;
        }
        this.version = version;

        MappedFileData fileData = fileInfo.data;
        ClassifierReader marmotParser;
        // The reader is built only for a valid file with a header context; otherwise contentParser
        // becomes null.
        if (valid && fileInfo.context != null) {
            BinaryUploadBody fileContext = new BinaryUploadBody();
            try {
                // A parse failure is only logged; the context object is still attached to the
                // reader below.
                fileContext.parse(fileData);
            } catch (Exception e) {
                logFile("createFileContentParser-异常信息" + e);
                e.getMessage();
                e.printStackTrace();
            }

            // 以只读方式映射规则文件内容
            MappedFileData mappedFileData;
            // Mapping needs an initialized descriptor with a non-empty path and a positive length.
            // The header, index and flag are copied into a fresh MappedFileData and the whole file
            // is mapped read-only; if mapping throws, the object is still used without a buffer.
            if (fileData.initialized && fileData.path.length() > 0 && fileData.length > 0L) {
                mappedFileData = new MappedFileData();
                mappedFileData.header = fileData.header;
                mappedFileData.index = fileData.index;
                mappedFileData.initialized = fileData.initialized;
                RandomAccessFile file = null;
                try {
                    file = new RandomAccessFile(fileData.path, "r");
                    mappedFileData.buffer = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, fileData.length);
                } catch (Exception e) {
                    logFile("MarmotParser-copyFileDataContent " + e);
                } finally {
                    // Closing the file after mapping is allowed, because a MappedByteBuffer stays
                    // valid once its channel is closed.
                    if (file != null) {
                        try {
                            file.close();
                        } catch (Exception e) {
                            logFile("MarmotParser-copyFileDataContent " + e);
                        }
                    }
                }
            } else {
                logFile("MarmotParser-尚未进行初始化");
                mappedFileData = null;
            }

            marmotParser = new ClassifierReader();
            marmotParser.parser = new ClassifierParser();
            marmotParser.ruleParser = new RuleSetParser();
            marmotParser.source = new ClassifierSource();

            DictSearcher dictSearcher = new DictSearcher();
            dictSearcher.cacheWord = null;
            marmotParser.handler = dictSearcher;

            marmotParser.data = mappedFileData;
            marmotParser.context = fileContext;
        } else {
            logFile("createFileContentParser-初始化完成或者tedMarmotFile为null");
            marmotParser = null;
        }
        this.contentParser = marmotParser;
        this.fileInfo = null;

        // 完成后对规则文件进行初始化
        if (marmotParser == null) {
            logBls("MarmotResourceBuilder init, obtain MarmotFileContentParser failed");
        } else try {
            // Errors reported during ClassifierSource.initialize are dropped here; thrown
            // exceptions are printed and reset still finishes.
            ParseErrorListener listener = new ParseErrorListener() {
                @Override
                public final void onError(int code, String tips) {
                    // 暂不需要任何处理
                }
            };
            if (marmotParser.ruleParser != null)
                try {
                    BinaryUploadBody sourceContext = marmotParser.context;
                    MappedFileData data = marmotParser.data;

                    ClassifierSource.initialize(sourceContext, data, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                }
        } catch (Exception e) {
        }
    }


    /**
     * Loads one node's rough-judge patterns, then its white/black/normalize rules, each through a
     * listener bound to that node. Each parse runs only when the reader has the matching parser
     * and isIdRegValid returns false for the node's serial id. A thrown exception goes to the
     * listener's onError with code 2, so it is logged against the node name and the second parse
     * still runs.
     */
    @Override
    public final void visit(ServiceNode serviceNode) {
        final ClassifierReader contentParser = this.contentParser;
        if (contentParser == null) {
            logBls("buildRecognizerResource obtain MarmotFileContentParser failed");
        } else try {
            ClassifierParser parser1 = contentParser.parser;
            int id = serviceNode.serialId;
            RoughJudgeListener listener = new RoughJudgeListener(serviceNode);
            if (parser1 != null && !contentParser.isIdRegValid(id, listener)) {
                try {
                    ClassifierParser.parseClassifier(contentParser.context, id, contentParser.data, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(2, e.getMessage());
                    e.getMessage();
                }
            }
            ClassifierReader reader = this.contentParser;
            int id1 = serviceNode.serialId;
            WhiteBlackListener listener1 = new WhiteBlackListener(serviceNode);
            if (reader.ruleParser != null && !reader.isIdRegValid(id1, listener1)) {
                try {
                    RuleSetParser.parseRuleSet(reader.context, id1, reader.data, listener1);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener1.onError(2, e.getMessage());
                    e.getMessage();
                }
            }
        } catch (Exception e) {
            logBls("buildRecognizerResource exception: " + e.getMessage());
        }
    }


    @Override
    public final RecogTreeConfig getFilterData() {
        final NodeOrderComparator OrderComparator = this.nodeComparator;
        // The int constructor leaves both fields null, so they are set at once. The name ends as
        // Marmot when the reader, root ids or names are missing, and as default if an exception
        // stops the build after names load. It becomes the version string only when the whole tree
        // is built.
        RecogTreeConfig treeConfig = new RecogTreeConfig(0);
        treeConfig.name = "default";
        treeConfig.children = Collections.emptyList();
        treeConfig.name = "Marmot";
        final ClassifierReader contentParser = this.contentParser;
        if (contentParser == null) {
            logBls("get marmot file content parser is null,please check code.");
        } else try {
            ClassifierParser parser = contentParser.parser;
            // Root ids come from the context's extra list; they are skipped when the reader has no
            // classifier parser.
            List rootIdList = parser == null ? null : (ArrayList) contentParser.context.extra;
            if (rootIdList == null || rootIdList.isEmpty()) {
                logBls("marmot get root classifier id list is null or empty");
            } else {
                List nameList = null;
                if (contentParser.parser != null) {
                    try {
                        nameList = ClassifierParser.readStrings(contentParser.context, contentParser.data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        e.getMessage();
                    }
                }
                if (nameList == null || nameList.isEmpty()) {
                    logBls("marmot get nameList is null");
                } else {
                    treeConfig.name = "default";
                    treeConfig.children = new ArrayList<>(rootIdList.size());
                    // Names are looked up by serial id. A root is kept only when both its text
                    // line and its name are non-empty, while child nodes below get no such check.
                    for (Integer serialId : (List<Integer>) rootIdList) {
                        String line = contentParser.getClassifierText(serialId);
                        String name = (String) nameList.get(serialId);
                        if (name != null && !line.isEmpty() && !name.isEmpty()) {
                            ServiceNode node = new ServiceNode();
                            node.serialId = serialId;
                            parseNodeLine(node, line);
                            node.name = name;
                            treeConfig.children.add(node);
                        }
                    }
                    Collections.sort(treeConfig.children, OrderComparator);
                    // Depth-first walk with an explicit stack: each popped node gets its child ids
                    // from readIntList, and the children are built, sorted by depth and attached.
                    // They are then pushed in reverse, so the lowest-depth child is expanded next.
                    // The walk ends only if the child lists contain no cycle.
                    Stack stack = new Stack();
                    for (ServiceNode sibling : treeConfig.children) {
                        stack.push(sibling);
                        while (!stack.isEmpty()) {
                            ServiceNode item = (ServiceNode) stack.pop();
                            int id = item.serialId;
                            List subList = contentParser.readIntList(id);
                            if (subList != null && !subList.isEmpty()) {
                                ArrayList<ServiceNode> nodeList = new ArrayList<>(subList.size());
                                for (Integer val : (List<Integer>) subList) {
                                    String classifierText2 = contentParser.getClassifierText(val);
                                    String classifierName = (String) nameList.get(val);
                                    ServiceNode serviceNode1 = new ServiceNode();
                                    serviceNode1.serialId = val;
                                    parseNodeLine(serviceNode1, classifierText2);
                                    serviceNode1.name = classifierName;
                                    nodeList.add(serviceNode1);
                                }
                                Collections.sort(nodeList, OrderComparator);
                                item.children = nodeList;
                                for (int i = nodeList.size() - 1; i >= 0; i--) {
                                    stack.push(nodeList.get(i));
                                }
                                continue;
                            }
                            // A node without children keeps its children field as it is; this log
                            // line is written only for a negative id.
                            if (id < 0) {
                                logBls("marmot get childId list is null/empty from rootId:" + id);
                            }
                        }
                    }
                    treeConfig.name = String.valueOf(this.version);
                }
            }
        } catch (Exception e3) {
            logBls("buildRecognizerTree exception: " + e3.getMessage());
        }
        return treeConfig;
    }


    /**
     * Returns null when there is no reader, no classifier parser or no rule text for the node's
     * serial id, or when reading or parsing throws. Otherwise the JSON rules are parsed and their
     * regex rules registered before they are returned.
     */
    @Override
    public final ExtractionRules createRule(ServiceNode node) {
        final ClassifierReader contentParser = this.contentParser;
        if (contentParser == null) {
            logBls("buildExtractorList obtain MarmotFileContentParser failed");
            return null;
        }
        try {
            int id = node.serialId;
            String ruleString = "";
            if (contentParser.parser != null) {
                BinaryUploadBody context = contentParser.context;
                MappedFileData data = contentParser.data;
                try {
                    ruleString = ((ClassifierLayout) context.layout).ruleReader.readRule(data, id);
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                }
            }
            if (ruleString.isEmpty()) {
                return null;
            }
            ExtractionRules rules = ruleString.isEmpty() ? null : RuleJsonParser.parse(new StringReader(ruleString));
            initRootExtractors(rules, node);
            return rules;
        } catch (Exception e3) {
            logBls("buildExtractorList exception: " + e3.getMessage());
            return null;
        }
    }

    /**
     * Runs once per rule set, skipping null or already ready sets; without a reader it returns
     * before marking ready, so a later call tries again. Every rule gets the node attached, and
     * only RegexRule entries are passed to classify with the node's serial id and their text, with
     * errors logged per rule.
     */
    public final void initRootExtractors(ExtractionRules engineRule, ServiceNode serviceNode) {
        if (engineRule == null) {
            return;
        }
        if (engineRule.ready) { // 已初始化则直接返回
            return;
        }
        if (this.contentParser == null) {
            logBls("initRootExtractorList obtain MarmotFileContentParser failed");
            return;
        }
        try {
            List engineRules = engineRule.extractors;
            if (engineRules == null || engineRules.isEmpty()) {
                return;
            }
            int id = serviceNode.serialId;
            System.currentTimeMillis();
            for (Object extractor : engineRules) {
                Rule rule = (Rule) extractor;
                rule.node = serviceNode;
                if (!(rule instanceof Rule.RegexRule)) {
                    continue;
                }
                this.contentParser.classify(id, rule.text, new ExtractorErrorListener(rule));
            }
        } catch (Exception e3) {
            logBls("initRootExtractorList exception: " + e3.getMessage());
        } finally {
            // Because this runs in finally, it also covers the empty-list return and a thrown
            // exception, so a partly registered set is not tried again.
            engineRule.markReady();
        }
    }
}
