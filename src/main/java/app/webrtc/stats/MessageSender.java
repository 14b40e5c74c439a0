/*
 * Posts non-empty text as a TextMessage through the hub's UI handler. Nothing is sent if the
 * handler is null or if either the input text or the message text is empty.
 */
package app.webrtc.stats;

public final class MessageSender {
    public final MessageHub hub;

    public MessageSender(MessageHub hub) {
        this.hub = hub;
    }

    public final void sendMessage(final String text) {
        UIHandler uiHandler = this.hub.uiHandler;
        if (uiHandler != null && !text.isEmpty()) {
            TextMessage message = new TextMessage(NoValue.VALUE, text);
            if (!message.text.isEmpty()) {
                uiHandler.post(new TextSendTask(uiHandler, message));
            }
        }
    }
}
