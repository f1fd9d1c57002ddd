package com.hihonor.intellianalytics.unifiedaccess.access;

import static org.junit.Assert.assertEquals;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenInfoHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
public class AbstractAccessServiceTest {

    /** A request whose cloud body rejects the token is reported as failed, not as a success. */
    @Test
    public void rejectedTokenIsReportedAsFailed() {
        IntelligentAccessService.getInstance().init(
                new IntelligentAccessConf(new IntelligentAccessConf.Builder(RuntimeEnvironment.getApplication())));
        AccessTokenInfoHolder.getInstance().putAndStoreToSp("token", System.currentTimeMillis() + 600_000L,
                "businessGateway");
        AbstractAccessService service = new AbstractAccessService() {
            @Override
            public IntelligentAccessAuthType getAuthType() {
                return IntelligentAccessAuthType.PKI;
            }

            @Override
            public String getLogTag() {
                return "AbstractAccessServiceTest";
            }

            @Override
            public Optional<IntelliAccessInnerRsp> postSyncV2(String accessUrl, String actualUrl, long timeOutMilli,
                    Map<String, String> headers, Object intelliAccessRequest) {
                return Optional.of(new IntelliAccessInnerRsp(200, "{\"code\":\"101103100200\",\"message\":\"invalid token\"}"));
            }
        };
        IntelligentAccessContext.Builder builder = new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI);
        builder.setRequestGateWay("businessGateway");
        builder.setPath("/service/list");

        IntelligentAccessResponse response = service.execute(new IntelligentAccessContext(builder), "{}");

        assertEquals(AccessCodeDesc.ACCESS_FAILED.getCode(), response.getCode());
    }
}
