package com.norsarel.ui.log;

import java.awt.event.ActionEvent;

public class FindAction
    extends BaseLogAction
{
    public FindAction() {
        super();
    }

    public void actionPerformed(ActionEvent e) {
        // Invoking this action always throws; it has no behaviour yet.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
