package app.payment.codec;

/**
 * Implementers receive cancel, progress, text and buffering-state callbacks.
 */
public interface PaymentListener {
    void onCancel();

    void onProgress(int i);

    void showMessage(String str);

    void onStateChanged(boolean isBuffering);

    void updateTitle(String title);

    void onPaymentOptionSelected(int step);

    void onMessage(String message);
}
