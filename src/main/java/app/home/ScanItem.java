package app.home;

/**
 * One row of the Wi-Fi scan checklist. type 0 locked, 1 no captive portal, 2 DNS, 3 ARP, 4 SSL,
 * 5 encrypted.
 */
public class ScanItem {

    public int type;

    public ScanItem(int type) {
        this.type = type;
    }
}
