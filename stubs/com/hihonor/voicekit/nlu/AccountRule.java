// Stand-in for the voice kit NLU SDK (not served): the engines that can host the NLU service, in the order they are tried.
package com.hihonor.voicekit.nlu;

enum AccountRule {
    AI_PLUGIN_ENGINE("aiPluginEngine", "com.hihonor.zalmeren", "com.hihonor.zalmeren.plugin.PluginService"),
    VOICE_ENGINE("voiceEngine", "com.hihonor.voiceengine", "com.hihonor.voiceengine.plugin.PluginService");

    private final String type;
    private final String packageName;
    private final String serviceName;

    AccountRule(String type, String packageName, String serviceName) {
        this.type = type;
        this.packageName = packageName;
        this.serviceName = serviceName;
    }

    String getType() {
        return type;
    }

    String getPackageName() {
        return packageName;
    }

    String getServiceName() {
        return serviceName;
    }
}
