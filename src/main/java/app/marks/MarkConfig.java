/*
 * Loads mark rules from a GuiDan folder below a fixed config directory and merges every rule file
 * into one RuleFile. A single shared instance is published through the volatile instance field,
 * which MarkReplacer fills lazily.
 */
package app.marks;

import app.rules.loader.RuleJsonParser;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public final class MarkConfig {
    public static volatile MarkConfig instance;
    public String configDir;
    public HashMap<String, String> marks;
    public RuleFile r;

    public MarkConfig() {
        this.configDir = "mnt/sdcard/ExampleConfig/";
        this.load();
    }

    // Reads the rule files (*.txt) from the GuiDan folder below the config directory.
    public final void load() {
        // Each load starts from empty collections, so calling it again rebuilds them rather than
        // appending.
        this.marks = new HashMap();
        this.r = new RuleFile();
        String fuzzyfolder = this.configDir + File.separator + "GuiDan/";
        File fuzzyfolderfile = new File(fuzzyfolder);
        if (fuzzyfolderfile.exists()) {
            fuzzyfolder = this.configDir + File.separator + "GuiDan/";
            File[] listFiles = new File(fuzzyfolder).listFiles();
            int fileCount = listFiles.length;

            for(int i = 0; i < fileCount; ++i) {
                File f = listFiles[i];
                String ruleFilePath = f.getPath();
                // Any path containing .txt is read, and a file that fails to parse contributes no
                // rules.
                if (ruleFilePath.contains(".txt")) {
                    RuleFile r = (RuleFile)RuleJsonParser.readJsonFile(f, RuleFile.class);
                    if (r == null) {
                        r = new RuleFile();
                    }

                    this.r.rules.addAll(r.rules);
                }
            }

            Iterator ruleIterator = this.r.rules.iterator();

            while(ruleIterator.hasNext()) {
                MarkRule mk = (MarkRule)ruleIterator.next();
                this.marks.put(null, null);
            }

        }
    }

    /**
     * Builds an empty config without loading, so configDir, marks and r stay null.
     */
    public MarkConfig(int i) {
    }
}
