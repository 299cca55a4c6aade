package app.home;

/**
 * Home card for WhatsApp files (WhatsAppCardViewHolder).
 */
public class WhatsAppCleaner extends CardItemData {

    public String packageName = "com.whatsapp";

    @Override
    public int getType() {
        return 33;
    }
}
