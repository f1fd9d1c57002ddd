/*
 * Models the authorization details for a service: an authorization type plus a CpAuthInfo holding
 * the authorization mode, the code-for-server settings and a status block. The status splits
 * per-account authorization states into account-level and equipment-level lists of
 * SingleCpAccountInfo. Every nested class is static, so each can be built without an outer
 * instance. All fields default to null, and nothing checks that the mode agrees with which parts
 * are filled.
 */
package com.hihonor.calendar.intelligent.responsebean.servicelist;

import java.util.List;

public class ServiceAuthorizeInfo {
    // 授权类型
    String authorizeType;

    CpAuthInfo cpAuthInfo;

    public String getAuthorizeType() {
        return authorizeType;
    }

    public CpAuthInfo getCpAuthInfo() {
        return cpAuthInfo;
    }

    public void setAuthorizeType(String authorizeType) {
        this.authorizeType = authorizeType;
    }

    public void setCpAuthInfo(CpAuthInfo cpAuthInfo) {
        this.cpAuthInfo = cpAuthInfo;
    }

    /**
     * Being static, it can be created and filled without a ServiceAuthorizeInfo, and
     * codeForServerInfo and status are separate objects that may each be null.
     */
    public static class CpAuthInfo {
        /**
         * A free string that no code here limits to particular values or links to whether
         * codeForServerInfo is set.
         */
        String cpAuthorizeMode;

        // cp code to Server 专用授权信息
        CodeForServerInfo codeForServerInfo;

        MultiAuthorizeStatus status;

        public CodeForServerInfo getCodeForServerInfo() {
            return codeForServerInfo;
        }

        public String getCpAuthorizeMode() {
            return cpAuthorizeMode;
        }

        public MultiAuthorizeStatus getStatus() {
            return status;
        }

        public void setCodeForServerInfo(CodeForServerInfo codeForServerInfo) {
            this.codeForServerInfo = codeForServerInfo;
        }

        public void setCpAuthorizeMode(String cpAuthorizeMode) {
            this.cpAuthorizeMode = cpAuthorizeMode;
        }

        public void setStatus(MultiAuthorizeStatus status) {
            this.status = status;
        }

        /**
         * Values are stored exactly as set, and no URL format, id shape or scope syntax is
         * checked.
         */
        public static class CodeForServerInfo {
            // 授权页的URL
            String authorizeUrl;

            // 服务卡片方的各自的Client ID信息
            String appId;

            // 服务卡片方密钥信息
            String appKey;

            // 授权完成后，服务卡片方的重定向地址
            String redirectUrl;

            // 服务卡片方申请的scope
            String scope;

            public String getAppId() {
                return appId;
            }

            public String getAppKey() {
                return appKey;
            }

            public String getAuthorizeUrl() {
                return authorizeUrl;
            }

            public String getRedirectUrl() {
                return redirectUrl;
            }

            public String getScope() {
                return scope;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public void setAppKey(String appKey) {
                this.appKey = appKey;
            }

            public void setAuthorizeUrl(String authorizeUrl) {
                this.authorizeUrl = authorizeUrl;
            }

            public void setRedirectUrl(String redirectUrl) {
                this.redirectUrl = redirectUrl;
            }

            public void setScope(String scope) {
                this.scope = scope;
            }
        }

        /**
         * Keeps two independent lists, and nothing stops the same account sequence from appearing
         * in both. Either list may be null rather than empty when it has not been set.
         */
        public static class MultiAuthorizeStatus {
            List<SingleCpAccountInfo> accountLevelInfos;

            List<SingleCpAccountInfo> equipmentLevelInfos;

            /**
             * Returns the stored list reference, so a caller that edits it changes this object's
             * state.
             */
            public List<SingleCpAccountInfo> getAccountLevelInfos() {
                return accountLevelInfos;
            }

            public List<SingleCpAccountInfo> getEquipmentLevelInfos() {
                return equipmentLevelInfos;
            }

            public void setAccountLevelInfos(List<SingleCpAccountInfo> accountLevelInfos) {
                this.accountLevelInfos = accountLevelInfos;
            }

            public void setEquipmentLevelInfos(List<SingleCpAccountInfo> equipmentLevelInfos) {
                this.equipmentLevelInfos = equipmentLevelInfos;
            }

            /**
             * Each entry pairs an account sequence with its status string, and toString quotes
             * both. For example, an unset entry prints SingleCpAccountInfo{cpAccountSeq='null',
             * status='null'}.
             */
            public static class SingleCpAccountInfo {
                // 账号
                String cpAccountSeq;

                // 该账号的授权状态
                String status;

                public String getCpAccountSeq() {
                    return cpAccountSeq;
                }

                public String getStatus() {
                    return status;
                }

                public void setCpAccountSeq(String cpAccountSeq) {
                    this.cpAccountSeq = cpAccountSeq;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                @Override
                public String toString() {
                    return "SingleCpAccountInfo{" +
                            "cpAccountSeq='" + cpAccountSeq + '\'' +
                            ", status='" + status + '\'' +
                            '}';
                }
            }
        }
    }
}
