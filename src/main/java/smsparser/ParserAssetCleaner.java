/*
 * Deletes known parser resource files from the app's files directory when no top-level asset of
 * the same name is shipped any more.
 */
package smsparser;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;

public final class ParserAssetCleaner {
    public static final String[] FILE_NAMES = {"address_ac.model", "card_standalone_black.txt", "parser.dic", "parser.zip", "sms.model", "sms_address_parser.conf", "sms_card_stable_ac.index", "sms_card_stable_others.index", "sms_card_stable_regex.db", "sms_standard_parser.conf", "sms_text_card_ac.index", "train_city.dic", "train_number.dic", "version_recorder.txt"};

    public static void deleteStaleFiles(Context context) {
        File filesDir = context.getFilesDir();
        loop0: for (String str : FILE_NAMES) {
            File file = new File(filesDir, str);
            if (file.exists()) {
                AssetManager assets = context.getAssets();
                try {
                    // A name still listed in the assets keeps its file; if listing throws, the
                    // file is deleted anyway. The asset list is read again for each existing file.
                    for (String str2 : assets.list("")) {
                        if (str2.equals(str)) {
                            continue loop0;
                        }
                    }
                } catch (IOException e) {
                }
                file.delete();
            }
        }
    }
}
