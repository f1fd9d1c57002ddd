/*
 * Enumerates client-side result codes, each pairing a fixed int code with a readable message
 * exposed through getCode and getMessage. Success is 0, outside every numbered group.
 */
package com.hihonor.searchservice.common.errorcode;

public enum ClientErrorCode {
    // client common code, fixed at 1000x.
    COMMON_CODE_0(0, "success"),
    COMMON_CODE_1(10001, "client version not match"), COMMON_CODE_2(10002, "invalid auth code"),

    // client search code，fixed at 1002x.
    SEARCH_CODE_0(10020, "client connect to server failed"), SEARCH_CODE_1(10021, "invalid parameters"),
    SEARCH_CODE_2(10022, "search time out"),

    // client transmit code，fixed at 1005x.
    TRANSMIT_CODE_0(10050, "client connect to server failed"), TRANSMIT_CODE_1(10051, "invalid parameters"),
    TRANSMIT_CODE_2(10052, "invalid file format"), TRANSMIT_CODE_3(10053, "client hash algorithm exception"),
    // 读取文件异常
    TRANSMIT_CODE_4(10054, "client file read error"), TRANSMIT_CODE_5(10055, "client share memory write error"),
    TRANSMIT_CODE_6(10056, "server receive file error"), TRANSMIT_CODE_7(10057, "undefine error"),
    TRANSMIT_CODE_8(10058, "file size over flow");

    private final int code;
    private final String message;

    ClientErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
