package com.hihonor.zalmeren.llm.service;

import static org.junit.Assert.assertEquals;

import android.os.IBinder;

import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LLMServiceConnectorTest {
    @Test
    public void pluginThatYieldsTheLlmServiceConnects() throws Exception {
        IBinder llm = new ILLMService.Stub() {
            @Override
            public int loadBigModel() {
                return 0;
            }

            @Override
            public int unloadBigModel() {
                return 0;
            }

            @Override
            public String infer(String prompt, ILLMResultListener listener) {
                return null;
            }

            @Override
            public String executeLlmService(String method, String body, String callingPkg, Map metaInfo,
                    ILLMResultListener listener) {
                return null;
            }
        };
        PluginService.Stub plugin = new PluginService.Stub() {
            {
                attachInterface(this, "com.hihonor.zalmeren.pdk.pluginservice.IPluginService");
            }

            @Override
            public IBinder getServiceBinder(int inquiryBody) {
                return llm;
            }

            @Override
            public IBinder getCallbackBinder() {
                return null;
            }

            @Override
            public String getPluginPath(int inquiryBody) {
                return null;
            }

            @Override
            public String getPluginTag(int pluginId) {
                return null;
            }

            @Override
            public IBinder getBinder(String name) {
                return null;
            }

            @Override
            public IBinder getSubService(String name) {
                return null;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        LLMServiceConnector connector = LLMServiceConnector.getInstance();

        LLMServiceConnector.handleServiceConnected(connector, plugin);

        Field status = LLMServiceConnector.class.getDeclaredField("connectStatus");
        status.setAccessible(true);
        assertEquals(LLMServiceConnector.ConnectionStatus.IS_CONNECTED, status.get(connector));
    }
}
