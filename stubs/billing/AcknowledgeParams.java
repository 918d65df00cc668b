// Billing stand-in: which purchase to acknowledge.
package billing;

public class AcknowledgeParams {
    public String purchaseToken;

    public static AcknowledgeParams newBuilder() {
        return new AcknowledgeParams();
    }

    public AcknowledgeParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public AcknowledgeParams build() {
        return this;
    }
}
