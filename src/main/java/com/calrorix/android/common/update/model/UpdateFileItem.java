/*
 * Describes one updatable resource file and converts it to and from a JSON object. fromJson builds
 * an item key by key: it derives fileName from path through setPath, and it turns an "exp" given
 * as an object or a string into an UpdateExp. toJson writes the fields back and leaves out empty
 * strings, a zero size and zero jobState flags. Each key is read or written in its own try block,
 * so one malformed value is skipped while the other keys still load. clone and copy give a shallow
 * copy whose exp is copied on its own.
 */
package com.calrorix.android.common.update.model;

import android.text.TextUtils;

import com.calrorix.scene.update.JobState;
import com.calrorix.scene.update.UpdateExp;
import com.calrorix.scene.update.UpdateStatus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both fromJson and toJson skip status, so a round trip through JSON resets it to its default.
 */
public class UpdateFileItem implements Cloneable {
    public String url = null;
    public String path;
    public String absolutePath = null;
    public String fileName;
    /**
     * md5 starts as "" rather than null, so a string exp built in fromJson without an md5 gets an
     * id ending in "_", and toJson leaves the key out.
     */
    public String md5 = "";
    public int prompt;
    public int force;
    public String desc;
    public String version;
    /**
     * fromJson sets type only from its type argument and never reads a "type" key, although toJson
     * writes one.
     */
    public String type = "";//资源类型提示
    //升级任务的条件集合
    public JobState jobState = new JobState();
    public UpdateExp exp;
    public String localExp;
    /**
     * toJson treats zero as absent, so a size of 0 does not survive a round trip as an explicit
     * key.
     */
    public long size;

    public UpdateStatus status = UpdateStatus.SUCCESS;

    public final String getFileName() {
        return fileName;
    }

    /**
     * 设置 path，并取最后一个分隔符之后的部分作为文件名
     */
    public final void setPath(String path) {
        this.path = path;
        // index only tests whether a separator is present, and the name is then cut after the last
        // one. With "/" as the separator, "res/model/a.bin" gives "a.bin", "a.bin" stays "a.bin"
        // and "res/" gives "". path must be non-null here, and fromJson calls this only after its
        // isNull check.
        int index = path.indexOf(File.separator);
        if (index >= 0) {
            fileName = path.substring(path.lastIndexOf(File.separator) + 1);
        } else {
            fileName = path;
        }
    }

    public final String getAbsolutePath() {
        return absolutePath;
    }

    /**
     * Leaves out each string key that is null or empty, so a fromJson on the output falls back to
     * the defaults for those fields.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(url)) {
            try {
                json.put("url", this.url);
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }
        if (!TextUtils.isEmpty(path)) {
            try {
                json.put("path", this.path);
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }
        if (!TextUtils.isEmpty(absolutePath)) {
            try {
                json.put("absolutePath", this.absolutePath);
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }
        if (!TextUtils.isEmpty(fileName)) {
            try {
                json.put("fileName", this.fileName);
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        if (!TextUtils.isEmpty(md5)) {
            try {
                json.put("md5", this.md5);
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        // prompt and force are written even when they are 0, unlike the other keys.
        try {
            json.put("prompt", this.prompt);
        } catch (JSONException e) {
            // TODO: handle exception
        }

        try {
            json.put("force", this.force);
        } catch (JSONException e) {
            // TODO: handle exception
        }

        if (!TextUtils.isEmpty(desc)) {
            try {
                json.put("desc", this.desc);
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        if (!TextUtils.isEmpty(version)) {
            try {
                json.put("version", this.version);
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        // A size of 0 is not written, so zero and missing read back the same way.
        if (size != 0) {
            try {
                json.put("size", this.size);
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        if (!TextUtils.isEmpty(localExp)) {
            try {
                json.put("localExp", this.localExp);
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        if (!TextUtils.isEmpty(type)) {
            try {
                json.put("type", this.type);
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        // With jobState non-null, the "jobState" object is written even when all three flags are
        // 0, as an empty object.
        if (jobState != null) {
            try {
                JSONObject jobStateJson = new JSONObject();
                if (jobState.idle != 0) {
                    try {
                        jobStateJson.put("idle", jobState.idle);
                    } catch (JSONException e) {
                        // TODO: handle exception
                    }
                }
                if (jobState.charging != 0) {
                    try {
                        jobStateJson.put("charging", jobState.charging);
                    } catch (JSONException e) {
                        // TODO: handle exception
                    }
                }
                if (jobState.network != 0) {
                    try {
                        jobStateJson.put("network", jobState.network);
                    } catch (JSONException e) {
                        // TODO: handle exception
                    }
                }

                json.put("jobState", jobStateJson);
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        // exp is written only when its expression is non-empty, so an UpdateExp with an empty
        // expression is dropped.
        if (exp != null && !TextUtils.isEmpty(exp.expression)) {
            try {
                json.put("exp", exp.toJson());
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        return json;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so jobState is shared between the original and the
        // clone and a flag changed on one shows on the other; only exp gets its own copy.
        UpdateFileItem item = (UpdateFileItem) super.clone();
        if (exp != null) {
            item.exp = exp.copy();
        }
        return item;
    }

    /**
     * Runs the same steps as clone, but is declared to return UpdateFileItem, so callers need no
     * cast.
     */
    public UpdateFileItem copy() throws CloneNotSupportedException {
        UpdateFileItem item = (UpdateFileItem) super.clone();
        if (exp != null) {
            item.exp = exp.copy();
        }
        return item;
    }

    /**
     * isNull is true for a missing key and for a JSON null alike, and in both cases the field
     * keeps its default. fileName is never read from the JSON; it comes from path.
     */
    public static UpdateFileItem fromJson(JSONObject json, String type) {
        UpdateFileItem fileItem = new UpdateFileItem();

        if (!TextUtils.isEmpty(type)) {
            fileItem.type = type;
        }

        if (!json.isNull("url")) {
            try {
                fileItem.url = (json.getString("url"));
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        // path and md5 must be parsed before exp, because a string exp takes its id from both.
        if (!json.isNull("path")) {
            try {
                fileItem.setPath(json.getString("path"));
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        if (!json.isNull("absolutePath")) {
            try {
                fileItem.absolutePath = (json.getString("absolutePath"));
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        if (!json.isNull("md5")) {
            try {
                fileItem.md5 = (json.getString("md5"));
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        // A value that getInt cannot read as an int throws, is caught, and leaves prompt at 0.
        if (!json.isNull("prompt")) {
            try {
                fileItem.prompt = (json.getInt("prompt"));
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        if (!json.isNull("force")) {
            try {
                fileItem.force = (json.getInt("force"));
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        if (!json.isNull("desc")) {
            try {
                fileItem.desc = (json.getString("desc"));
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        if (!json.isNull("version")) {
            try {
                fileItem.version = (json.getString("version"));
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        // An object exp goes to UpdateExp.fromJson. A non-empty string becomes an UpdateExp with
        // the id path + "_" + md5: path "res/a.bin" with md5 "abc" gives "res/a.bin_abc", and a
        // missing path gives "null_abc". An exp of any other type is ignored.
        if (!json.isNull("exp")) {
            try {
                if (json.get("exp") instanceof JSONObject) {
                    fileItem.exp = UpdateExp.fromJson(json.getJSONObject("exp"));
                } else if (json.get("exp") instanceof String) {
                    String exp = json.getString("exp");
                    if (!TextUtils.isEmpty(exp)) {
                        fileItem.exp = new UpdateExp(fileItem.path + "_" + fileItem.md5, exp);
                    }
                }
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }
        // A new JobState replaces the default only after the whole object has been read. If
        // "jobState" is not an object, getJSONObject throws and the item keeps its initial
        // JobState.
        if (!json.isNull("jobState")) {
            try {
                JSONObject jobState = json.getJSONObject("jobState");
                JobState lJobState = new JobState();
                // These checks use has() and not isNull(), so a flag given as JSON null reaches
                // getInt, throws, and stays at the JobState default.
                if (jobState.has("idle")) {
                    try {
                        lJobState.idle = (jobState.getInt("idle"));
                    } catch (JSONException e) {
                        // TODO: handle exception
                    }
                }
                if (jobState.has("charging")) {
                    try {
                        lJobState.charging = (jobState.getInt("charging"));
                    } catch (JSONException e) {
                        // TODO: handle exception
                    }
                }
                if (jobState.has("network")) {
                    try {
                        lJobState.network = (jobState.getInt("network"));
                    } catch (JSONException e) {
                        // TODO: handle exception
                    }
                }
                fileItem.jobState = lJobState;
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }

        if (!json.isNull("localExp")) {
            try {
                fileItem.localExp = json.getString("localExp");
            } catch (JSONException e) {
                // TODO: handle exception
            }

        }
        
        if (!json.isNull("size")) {
            try {
                fileItem.size = json.getLong("size");
            } catch (JSONException e) {
                // TODO: handle exception
            }
        }
        return fileItem;
    }

}
