/*
 * Dialog that collects credentials for one network and turns them into a WifiConfiguration.
 * bindEntry must run first: it stores the WifiNetwork, resets the password field and shows or
 * hides the EAP, identity and password sections by the network's security type. That choice also
 * decides where onShow puts focus. The connect button reads the identity and password fields and
 * both spinner positions, passes them to buildConfiguration and hands the result, which may be
 * null, to the ConnectDialogListener. The cancel button only notifies the listener, and neither
 * button handler calls dismiss.
 */
package app.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albeno.wifi.R;
import com.albeno.wifi.ui.WifiSecurityChecker;

public class WifiConnectDialog extends Dialog implements DialogInterface.OnShowListener, View.OnClickListener {

    private String placeholder = "unspecified";

    private Context context;

    private TextView titleView;
    private TextView securityView;
    private TextView encryptionView;
    private ImageView passwordToggle;
    private EditText ssidInput;
    private EditText passwordInput;

    private View eapParentLayout;
    private View identityLayout;
    private View eapGroupLayout;
    private View passwordLayout;
    private View securityLayout;

    private Spinner eapSpinner;
    private Spinner phase2Spinner;

    private InputMethodManager inputMethodManager;

    public WifiConnectDialog(Context context) {
        super(context, R.style.dialog2);

        this.context = context;

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard be shown for the dialog's text
        // fields, which onShow requests.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        setContentView(R.layout.dialog_wifi_connect_layout);

        // Must follow setContentView, since findViewById searches the content set there.
        bindViews();

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The dialog listens to its own show event so onShow can focus a field once the window is
        // visible.
        this.setOnShowListener(this);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.id_wifi_connect_dialog_title);
        securityView = (TextView) findViewById(R.id.id_wifi_connect_dialog_security);
        encryptionView = (TextView) findViewById(R.id.id_wifi_connect_dialog_encryption_mode);
        passwordToggle = (ImageView) findViewById(R.id.id_wifi_connect_dialog_show_password_btn);
        ssidInput = (EditText) findViewById(R.id.id_wifi_connect_dialog_identity);
        passwordInput = (EditText) findViewById(R.id.id_wifi_connect_dialog_edit_text);

        eapParentLayout = findViewById(R.id.id_wifi_connect_dialog_e_m_parent);
        identityLayout = findViewById(R.id.id_wifi_connect_dialog_identity_layout);
        eapGroupLayout = findViewById(R.id.id_wifi_connect_dialog_e_m_group_layout);
        passwordLayout = findViewById(R.id.id_wifi_connect_dialog_password_layout);
        securityLayout = findViewById(R.id.id_wifi_connect_dialog_security_layout);

        eapSpinner = (Spinner) findViewById(R.id.id_wifi_connect_dialog_e_m_spinner);
        phase2Spinner = (Spinner) findViewById(R.id.id_wifi_connect_dialog_e_m_spinner2);

        findViewById(R.id.id_wifi_connect_dialog_cancel_btn).setOnClickListener(this);
        findViewById(R.id.id_wifi_connect_dialog_connect_btn).setOnClickListener(this);
        passwordToggle.setOnClickListener(this);

        // The selected positions of both spinners go to buildConfiguration unchanged as the EAP
        // and phase 2 method numbers, so the entry order of each string array decides which method
        // is configured.
        String[] eapMethods = getContext().getResources().getStringArray(R.array.wifi_eap_method);
        eapSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.layout_wifi_connect_item_eap, eapMethods);
        eapSpinner.setAdapter(spinnerAdapter);


        String[] phase2s = getContext().getResources().getStringArray(R.array.wifi_phase2_entries);
        phase2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> innerEapAdapter = new ArrayAdapter<String>(getContext(), R.layout.layout_wifi_connect_item_eap, phase2s);
        phase2Spinner.setAdapter(innerEapAdapter);
    }

    /**
     * isShown is false if a field or any ancestor is hidden. Focus and the soft keyboard therefore
     * go to the identity field only when bindEntry left it visible, otherwise to the password
     * field, and nowhere if neither is shown.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        if (inputMethodManager != null) {
            if (ssidInput != null && ssidInput.isShown()) {
                ssidInput.requestFocus();
                inputMethodManager.showSoftInput(ssidInput, 0);
            } else if (passwordInput != null && passwordInput.isShown()) {
                passwordInput.requestFocus();
                inputMethodManager.showSoftInput(passwordInput, 0);
            }
        }
    }

    private WifiNetwork wifiEntry;

    /**
     * Must be called before the connect button is pressed, because onClick and buildConfiguration
     * read wifiEntry. It also clears a password typed for a previous network and masks the field
     * again.
     */
    public void bindEntry(WifiNetwork entry) {
        this.wifiEntry = entry;

        if (passwordInput != null) {
            passwordInput.setText("");
        }

        setPasswordShown(false);

        setSsid(wifiEntry.getSsid());

        String encryptionText = "";
        // Security 0 hides the EAP group, identity and password sections. Security 3 shows all
        // three. Any other value shows the EAP group and password, hides identity, and fills the
        // encryption label with the network's security name; for 0 and 3 the label is set to an
        // empty string.
        switch (this.wifiEntry.getSecurity()) {
            case 0: {
                setEapGroupVisible(false);
                setIdentityVisible(false);
                setPasswordLayoutVisible(false);

                if (identityLayout != null) {
                    identityLayout.setVisibility(View.GONE);
                }

                break;
            }
            case 3: {
                setEapGroupVisible(true);
                setIdentityVisible(true);
                setPasswordLayoutVisible(true);

                if (identityLayout != null) {
                    identityLayout.setVisibility(View.VISIBLE);
                }

                break;
            }
            default: {
                setEapGroupVisible(true);
                setIdentityVisible(false);
                setPasswordLayoutVisible(true);

                if (identityLayout != null) {
                    identityLayout.setVisibility(View.GONE);
                }

                encryptionText = wifiEntry.getSecurityName();
                break;
            }
        }

        setEncryptionText(encryptionText);

        // The safe line appears only when the checker reports level 0 for the normalized SSID. No
        // info or any other level hides it.
        SecurityInfo securityInfo = WifiSecurityChecker.getSecurityInfo(getContext(), WifiSsidUtils.normalizeSsid(wifiEntry.getSsid()));
        if (securityInfo != null && securityInfo.getLevel() == 0) {
            setSecurityVisible(true);
            setSecurityText(getContext().getResources().getString(R.string.string_safe));
        } else {
            setSecurityVisible(false);
        }
    }

    /**
     * Returns a config for security 0 to 3 and null for any other value. Inputs that EmptyChecker
     * reports as empty are replaced with empty strings, so the length, regex and setter calls
     * below always get non-null values.
     */
    public WifiConfiguration buildConfiguration(int security, String ssid, String identity, String password,
                                                   String anonymousIdentity, String privateCaCert, String privategAuthCert, int eapMethod, int phase2Method) {
        if (EmptyChecker.isEmpty(identity)) {
            identity = "";
        }

        if (EmptyChecker.isEmpty(anonymousIdentity)) {
            anonymousIdentity = "";
        }

        if (EmptyChecker.isEmpty(password)) {
            password = "";
        }

        if (EmptyChecker.isEmpty(privateCaCert)) {
            privateCaCert = "";
        }

        if (EmptyChecker.isEmpty(privategAuthCert)) {
            privategAuthCert = "";
        }

        // WifiEnterpriseConfig exists only from API 18 (JELLY_BEAN_MR2), so on older releases an
        // enterprise network is built by LegacyWifiConfigs and the code below is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && security == 3) {
            return LegacyWifiConfigs.buildEapConfig(ssid, identity, password);
        }

        WifiConfiguration config = new WifiConfiguration();

        // An unsaved network is named by its quoted SSID. A saved one is named by its existing
        // network id, so the config refers to the stored entry.
        if (!wifiEntry.isSaved()) {
            config.SSID = WifiNetwork.quote(wifiEntry.getSsid());
        } else {
            config.networkId = wifiEntry.getNetworkId();
        }

        switch (security) {
            // Open network: no key management and no key.
            case 0: {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            }
            // WEP: no key management, open and shared authentication both allowed, key in slot 0.
            case 1: {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

                int lengthPassword = password.length();
                // Hex keys of 10, 26 or 58 digits are stored bare. Any other length, or one of
                // those lengths containing a non-hex character, is wrapped in quotes, which
                // WifiConfiguration reads as an ASCII key. For example, 1a2b3c4d5e stays bare,
                // while abcde becomes the quoted string "abcde".
                if (lengthPassword == 10 || lengthPassword == 26 || lengthPassword == 58) {
                    if (password.matches("[0-9A-Fa-f]*")) {
                        config.wepKeys[0] = password;
                    } else {
                        config.wepKeys[0] = "\"" + password + "\"";
                    }
                } else {
                    config.wepKeys[0] = "\"" + password + "\"";
                }

                break;
            }
            case 2: {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

                // Exactly 64 hex digits are taken as a raw pre-shared key and left unquoted.
                // Anything else, including an empty password, is quoted as a passphrase, so an
                // empty password becomes two quote characters.
                if (password.matches("[0-9A-Fa-f]{64}")) {
                    config.preSharedKey = password;
                } else {
                    config.preSharedKey = '"' + password + '"';
                }

                break;
            }
            case 3: {

                // Enterprise networks enable both WPA_EAP and IEEE8021X key management and get a
                // fresh WifiEnterpriseConfig.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

                config.enterpriseConfig = new WifiEnterpriseConfig();

                // eapMethod is used directly as a WifiEnterpriseConfig.Eap constant. Phase 2
                // positions outside 0 to 2 leave the phase 2 method at its default.
                config.enterpriseConfig.setEapMethod(eapMethod);
                // For every method the spinner positions map to NONE, MSCHAPV2 and GTC
                switch (phase2Method) {
                    case 0: {
                        config.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.NONE);
                        break;
                    }
                    case 1: {
                        config.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
                        break;
                    }
                    case 2: {
                        config.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.GTC);
                        break;
                    }
                }

                privateCaCert.equals(placeholder);
                privategAuthCert.equals(placeholder);

                // SIM, AKA and AKA' get a blank identity and anonymous identity. PWD keeps the
                // identity but blanks the anonymous one. Every other method uses both as given,
                // and calls from onClick always pass an empty anonymous identity.
                if (eapMethod == WifiEnterpriseConfig.Eap.SIM || eapMethod == WifiEnterpriseConfig.Eap.AKA
                        || eapMethod == WifiEnterpriseConfig.Eap.AKA_PRIME) {
                    config.enterpriseConfig.setIdentity("");
                    config.enterpriseConfig.setAnonymousIdentity("");
                } else if (eapMethod == WifiEnterpriseConfig.Eap.PWD) {
                    config.enterpriseConfig.setIdentity(identity);
                    config.enterpriseConfig.setAnonymousIdentity("");
                } else {
                    config.enterpriseConfig.setIdentity(identity);
                    config.enterpriseConfig.setAnonymousIdentity(anonymousIdentity);
                }

                if (!EmptyChecker.isEmpty(password)) {
                    config.enterpriseConfig.setPassword(password);
                } else {
                    config.enterpriseConfig.setPassword("");
                }

                break;
            }
            default: {
                return null;
            }
        }

        return config;
    }

    /**
     * Receives the two button presses. onConnect can get a null config when the network's security
     * type is outside 0 to 3.
     */
    public interface ConnectDialogListener {

        void onCancel(WifiConnectDialog dialog);

        void onConnect(WifiConnectDialog dialog, WifiConfiguration config);

    }

    private ConnectDialogListener listener;

    public void setListener(ConnectDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Set through setSsid by bindEntry and passed on to buildConfiguration by onClick.
     */
    private String ssid;

    public void setSsid(String ssid) {
        this.ssid = ssid;
        if (titleView != null) {
            titleView.setText(ssid);
        }
    }

    public void setSecurityText(String securityText) {
        if (securityView != null) {
            securityView.setText(securityText);
        }
    }

    public void setEncryptionText(String encryptionText) {
        if (encryptionView != null) {
            encryptionView.setText(encryptionText);
        }
    }

    /**
     * Toggles eapParentLayout. bindEntry switches identityLayout separately next to each call.
     */
    private void setIdentityVisible(boolean visible) {
        if (eapParentLayout != null) {
            eapParentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setEapGroupVisible(boolean visible) {
        if (eapGroupLayout != null) {
            eapGroupLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setPasswordLayoutVisible(boolean visible) {
        if (passwordLayout != null) {
            passwordLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setSecurityVisible(boolean visible) {
        if (securityLayout != null) {
            securityLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The connect button sends the identity text untrimmed and the password trimmed of surrounding
     * whitespace. It passes null for the anonymous identity and both certificates, which
     * buildConfiguration turns into empty strings.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_wifi_connect_dialog_cancel_btn) {
            if (listener != null) {
                listener.onCancel(WifiConnectDialog.this);
            }
        } else if (id == R.id.id_wifi_connect_dialog_connect_btn) {
            if (listener != null) {
                listener.onConnect(WifiConnectDialog.this, buildConfiguration(
                        wifiEntry.getSecurity(),
                        ssid,
                        ssidInput.getText().toString(),
                        passwordInput.getText().toString().trim(),
                        null,
                        null,
                        null,
                        eapSpinner.getSelectedItemPosition(),
                        phase2Spinner.getSelectedItemPosition()
                ));
            }
        } else if (id == R.id.id_wifi_connect_dialog_show_password_btn) {
            // Each tap flips the mask, using the flag that setPasswordShown keeps.
            setPasswordShown(!isPasswordVisible);
        }
    }

    private boolean isPasswordVisible;

    /**
     * Switches between plain-text and masked-password input and swaps the toggle icon to match.
     * isPasswordVisible always mirrors the last call.
     */
    private void setPasswordShown(boolean shown) {
        this.isPasswordVisible = shown;
        if (passwordInput != null) {
            passwordInput.setInputType(shown ? InputType.TYPE_CLASS_TEXT : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        }

        if (passwordToggle != null) {
            passwordToggle.setImageResource(shown ? R.drawable.icon_wifi_password_show : R.drawable.icon_wifi_password_not_show);
        }
    }
}
