package app.payment.codec;

/**
 * Implementers receive cancel, progress, text and state callbacks.
 */
public interface PaymentListener {
    void onCancel();

    void onProgress(int step);

    void showMessage(String message);

    void onStateChanged(boolean enabled);

    void updateTitle(String title);

    void onPaymentOptionSelected(int step);

    void onMessage(String message);
}
