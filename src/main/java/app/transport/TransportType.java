/*
 * Lists transport kinds, each with a distinct single-bit value (1, 2, 4, 8).
 */
package app.transport;

public enum TransportType {
    LOCAL(1),//本地服务
    REMOTE(2),//远程服务
    TBIS(4),//TBIS 服务
    DEX(8);//DEX服务


    private final int value;

    TransportType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear identity scan; an empty array gives false and a null array throws
     * NullPointerException.
     */
    public boolean in(TransportType[] inputs) {
        for (TransportType input : inputs) {
            if (input == this) {
                return true;
            }
        }
        return false;
    }

}
