/*
 * Modal dialog titled "PoS Scale" that shows the given text in a large label under a bordered area
 * displaying the SCALE picture.
 */
package com.norsarel;

class WghDlg extends Modal
{
    GdLabel area = new GdLabel(null, 2);

    WghDlg(String title)
    {
        super("PoS Scale");

        GdLabel info = new GdLabel(title, 2);
        info.setFont(panel.font40);
        add(info, "South");

        add(Border.around(area, -1), "Center");

        area.setPicture("SCALE");
    } // WghDlg()
} // WghDlg
