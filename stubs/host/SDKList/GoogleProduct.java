/* Stand-in for the channel SDK's SDKList.GoogleProduct: the product a Google Play purchase is for. */
package SDKList;

public class GoogleProduct {
    private String[] id;
    private int gamepoint;
    private String transactionNumber;
    private String type;

    public void setId(String[] id) {
        this.id = id;
    }

    public void setGamepoint(int gamepoint) {
        this.gamepoint = gamepoint;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String[] getId() {
        return id;
    }

    public int getGamepoint() {
        return gamepoint;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public String getType() {
        return type;
    }
}
