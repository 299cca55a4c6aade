package org.brilaria.gete.ui.view;

public interface OpenAppPageListener {

    void initInstance();
}
