/*
 * Builds and runs a full-screen settings panel where the user picks scan options by tapping
 * buttons, and each tap writes its choice straight into fields of the shared ScanFunction object.
 * display lays out option groups for resolution, colour, sides, output type, compression, original
 * type, feed source, page size and a mixed-size toggle. It highlights the current choice in each
 * group from the ScanFunction index methods and wires handlers that keep related groups
 * consistent, such as output type against colour and feed source against page size. selectOption
 * draws one button of a group as chosen, and enableOptions enables or greys out a whole group. The
 * Close button hands control back to the owning ScanWindow, then dispose tears the window down and
 * drops all references.
 */
import jp.co.ricoh.dsdk.function.print.attribute.standard.MediaSizeName;
import jp.co.ricoh.dsdk.function.scan.ScanDocFlavor;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanChromaticity;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanCompression;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanOrgType;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanPdfCompressibility;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanPixelDepth;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanSides;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanSourceMode;
import jp.co.ricoh.dsdk.panel.AbstractLabel;
import jp.co.ricoh.dsdk.panel.AttributeType;
import jp.co.ricoh.dsdk.panel.Button;
import jp.co.ricoh.dsdk.panel.ColorDef;
import jp.co.ricoh.dsdk.panel.Component;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.HorizontalAlignment;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.Window;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;

/**
 * Each button handler reads and writes the ScanFunction passed to display, so the chosen settings
 * live in that object rather than in this class.
 */
public class ScanSettingsWindow {

    /**
     * Created in display and cleared by dispose, which checks it for null before tearing anything
     * down.
     */
    GenericWindow scanSetWindow;
    ButtonEx btnSet, btnCancel;
    /**
     * Each button array holds one option group, and a button's position must match the index
     * returned by the matching ScanFunction index method, because display highlights btnArr[index]
     * directly. For example, btnDPI holds 200, 300, 400 and 600 dpi at positions 0 to 3.
     */
    ButtonEx[] btnClr = new ButtonEx[3];
    ButtonEx[] btnDPI = new ButtonEx[4];
    ButtonEx[] btnCmpr = new ButtonEx[2];
    ButtonEx[] btnFeed = new ButtonEx[2];
    ButtonEx[] btnOutType = new ButtonEx[3];
    ButtonEx[] btnADFMode = new ButtonEx[3];
    ButtonEx[] btnOrgType = new ButtonEx[3];
    ButtonEx[] btnPageSize = new ButtonEx[4];
    /**
     * A single on/off toggle for scanOrgMixedSize, wrapped in a one-element array whenever
     * selectOption is applied to it.
     */
    ButtonEx btnOrgMixed = null;

    /**
     * Settings target set by display; every listener writes to it, so it must be non-null while
     * the window is shown.
     */
    ScanFunction _scan = null;
    /**
     * Owning screen, switched into working mode on every selection and asked to show its settings
     * summary when this window closes.
     */
    ScanWindow _scanWindow = null;

    /**
     * Only stores the owner; no window or buttons exist until display is called.
     */
    public ScanSettingsWindow(ScanWindow sw) {
        _scanWindow = sw;
    }

    /**
     * Builds the whole screen, highlights the current values, shows it and returns without waiting
     * for the user. Any exception during construction is printed and swallowed, and the method
     * still logs readiness and returns true. That includes an index method returning a value
     * outside its button group.
     */
    public boolean display(Frame parent, ScanFunction scan) {

        try {
            // Stored before any handler is built, because every listener reads _scan when clicked
            // and the initial selectOption calls below need it immediately.
            _scan = scan;

            scanSetWindow = new GenericWindow(parent, AbacusTracking.Resources.getString("LABEL_SCAN_SETTINGS"));

            scanSetWindow.setLocation(AbacusTracking.getManager().FrameLeft, AbacusTracking.getManager().FrameTop);
            scanSetWindow.setSize(AbacusTracking.getManager().FrameWidth, AbacusTracking.getManager().FrameHeight);
            scanSetWindow.init(true);
            scanSetWindow.showHint( false );

            // Layout grid: columns are 100 wide with a 110 step between them, and rows are 30 high
            // with a 5 gap, so each row sits 35 below the last. The five option columns start at x
            // 50, 160, 270, 380 and 490.
            int leftBtnXPos = 50;
            final int leftBtnWidth = 100;
            final int leftBtnHeight = 30;
            int leftBtnYPos = 40 + 15;
            final int leftbtnGap = 5;

            // Header labels sit at this y, and the first button of each column sits one row (35)
            // lower. For example, btnDPI[3] is placed at mainBtnYPos + 35 * 4 = mainBtnYPos + 140.
            int mainBtnYPos = AbacusTracking.USER_CONTROLS_START_Y - 35;

            Label lblDPI = new Label(AbacusTracking.Resources.getString("LABEL_RESOLUTION"));
            lblDPI.setBounds(leftBtnXPos, mainBtnYPos, leftBtnWidth, 25);
            lblDPI.setHorizontalAlignment(HorizontalAlignment.CENTER);
            scanSetWindow.add(lblDPI);

            btnDPI[0] = new ButtonEx("200");
            btnDPI[0].setBounds(leftBtnXPos, mainBtnYPos + (leftBtnHeight + leftbtnGap), leftBtnWidth, leftBtnHeight);
            btnDPI[0].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    // Only the stored resolution changes; no other group depends on it.
                    _scan.scanResolutionDef = 200;
                    selectOption(btnDPI, 0);
                }
            });

            btnDPI[1] = new ButtonEx("300");
            btnDPI[1].setBounds(leftBtnXPos, mainBtnYPos + (leftBtnHeight + leftbtnGap) * 2, leftBtnWidth, leftBtnHeight);
            btnDPI[1].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    _scan.scanResolutionDef = 300;
                    selectOption(btnDPI, 1);
                }
            });

            btnDPI[2] = new ButtonEx("400");
            btnDPI[2].setBounds(leftBtnXPos, mainBtnYPos + (leftBtnHeight + leftbtnGap) * 3, leftBtnWidth, leftBtnHeight);
            btnDPI[2].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    _scan.scanResolutionDef = 400;
                    selectOption(btnDPI, 2);
                }
            });

            btnDPI[3] = new ButtonEx("600");
            btnDPI[3].setBounds(leftBtnXPos, mainBtnYPos + (leftBtnHeight + leftbtnGap) * 4, leftBtnWidth, leftBtnHeight);
            btnDPI[3].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    _scan.scanResolutionDef = 600;
                    selectOption(btnDPI, 3);
                }
            });

            scanSetWindow.add(btnDPI[0]);
            scanSetWindow.add(btnDPI[1]);
            scanSetWindow.add(btnDPI[2]);
            scanSetWindow.add(btnDPI[3]);
            // Highlights the current resolution; the index method must return 0 to 3, or -1 for no
            // highlight.
            selectOption(btnDPI, _scan.ScanResolutionIndex());

            leftBtnXPos += leftBtnWidth + 10;
            Label lblClr = new Label(AbacusTracking.Resources.getString("LABEL_COLOR"));
            lblClr.setBounds(leftBtnXPos, mainBtnYPos, leftBtnWidth, 25);
            lblClr.setHorizontalAlignment(HorizontalAlignment.CENTER);
            scanSetWindow.add(lblClr);

            btnClr[0] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_COLOR_AUTO"));
            btnClr[0].setBounds(leftBtnXPos, mainBtnYPos + (leftBtnHeight + leftbtnGap), leftBtnWidth, leftBtnHeight);
            btnClr[0].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    // Auto colour leaves output type and compression to setColorAuto, so both
                    // groups are greyed out. Passing -1 keeps their current highlight.
                    _scan.setColorAuto();
                    enableOptions(btnOutType, false, -1);
                    enableOptions(btnCmpr, false, -1);
                    selectOption(btnClr, 0);
                }
            });

            btnClr[1] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_COLOR"));
            btnClr[1].setBounds(leftBtnXPos, mainBtnYPos + (leftBtnHeight + leftbtnGap) * 2, leftBtnWidth, leftBtnHeight);
            btnClr[1].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    // On version 7 and later, a current chromaticity of ACS means the user is
                    // leaving Auto. The output type group is then re-enabled with PDF highlighted,
                    // and the PDF variant depends on the version: plain PDF with JPEG2000 from
                    // version 15, otherwise HCPDF with HCPDF compression. In the HCPDF case the
                    // compression group is also re-enabled with High highlighted.
                    if( AbacusTracking.DSDK_VERSION_MAJOR >= 7) {
                        if( _scan.scanChromaticityDef == ScanChromaticity.ACS ) {
                            enableOptions(btnOutType, true, 0);
                            _scan.scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_8;
                            if( AbacusTracking.DSDK_VERSION_MAJOR >= 15 ) {
                                _scan.setOutputType(ScanDocFlavor.OUTPUT_FILES.PDF);
                                _scan.scanCompressionDef = ScanCompression.JPEG2000;
                            } else {
                                _scan.setOutputType(ScanDocFlavor.OUTPUT_FILES.HCPDF);
                                _scan.scanCompressionDef = ScanCompression.HCPDF;
                                enableOptions(btnCmpr, true, 0);
                            }
                        }
                    }

                    // This screen does not pair Colour with TIFF: a TIFF choice is switched to
                    // JPEG with JPEG compression, JPEG is highlighted and compression is greyed
                    // out.
                    if( _scan.outputFlavorDef == ScanDocFlavor.OUTPUT_FILES.TIFF ) {
                        _scan.outputFlavorDef = ScanDocFlavor.OUTPUT_FILES.JPEG;
                        _scan.scanCompressionDef = ScanCompression.JPEG;
                        selectOption( btnOutType, 2 );
                        enableOptions(btnCmpr, false, -1);
                    }

                    // Set last so the ACS check above still sees the previous chromaticity.
                    _scan.scanChromaticityDef = ScanChromaticity.COLOR;
                    _scan.scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_8;
                    selectOption(btnClr, 1);
                }
            });

            btnClr[2] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_MONOCHROME"));
            btnClr[2].setBounds(leftBtnXPos, mainBtnYPos + (leftBtnHeight + leftbtnGap) * 3, leftBtnWidth, leftBtnHeight);
            btnClr[2].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    // Mirrors the Colour handler. Leaving Auto on version 7 or later re-enables
                    // output type with TIF highlighted and forces 1-bit depth, MR and TIFF.
                    // Otherwise a JPEG choice, which this screen pairs only with colour, is turned
                    // into TIFF with MR.
                    if( AbacusTracking.DSDK_VERSION_MAJOR >= 7) {
                        if (_scan.scanChromaticityDef == ScanChromaticity.ACS) {
                            enableOptions(btnOutType, true, 1);
                            _scan.scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_1;
                            _scan.scanCompressionDef = ScanCompression.MR;
                            _scan.outputFlavorDef = ScanDocFlavor.OUTPUT_FILES.TIFF;
                        } else
                        if (_scan.outputFlavorDef == ScanDocFlavor.OUTPUT_FILES.JPEG) {
                            _scan.outputFlavorDef = ScanDocFlavor.OUTPUT_FILES.TIFF;
                            _scan.scanCompressionDef = ScanCompression.MR;
                            selectOption(btnOutType, 1);
                            enableOptions(btnCmpr, false, -1);
                        }
                    } else
                    if( _scan.outputFlavorDef == ScanDocFlavor.OUTPUT_FILES.JPEG ) {
                        _scan.outputFlavorDef = ScanDocFlavor.OUTPUT_FILES.TIFF;
                        _scan.scanCompressionDef = ScanCompression.MR;
                        selectOption( btnOutType, 1 );
                        enableOptions(btnCmpr, false, -1);
                    }
                    // Written after the branches above, which test the old chromaticity.
                    _scan.scanChromaticityDef = ScanChromaticity.MONOCHROME;
                    _scan.scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_1;
                    selectOption(btnClr, 2);
                }
            });

            // The Auto button is built on every version but added to the window only from version
            // 7, so older versions show just Colour and Monochrome.
            if( AbacusTracking.DSDK_VERSION_MAJOR >= 7 )
                scanSetWindow.add(btnClr[0]);
            scanSetWindow.add(btnClr[1]);
            scanSetWindow.add(btnClr[2]);
            // A highlight on index 0 is visible only when Auto was added above.
            selectOption(btnClr, _scan.ScanColorIndex());

            leftBtnXPos += leftBtnWidth + 10;
            Label lblFeed = new Label(AbacusTracking.Resources.getString("LABEL_FEED_TYPE"));
            lblFeed.setBounds(leftBtnXPos, mainBtnYPos, leftBtnWidth, 25);
            lblFeed.setHorizontalAlignment(HorizontalAlignment.CENTER);
            scanSetWindow.add(lblFeed);

            btnFeed[0] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_FEED_ONESIDED"));
            btnFeed[0].setBounds(leftBtnXPos, mainBtnYPos + (leftBtnHeight + leftbtnGap), leftBtnWidth, leftBtnHeight);
            btnFeed[0].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    // No other group depends on the sides setting; ScanSidesIndex must return 0, 1
                    // or -1.
                    _scan.scanSidesDef = ScanSides.LEFT_FEED_ONE_SIDED;
                    selectOption(btnFeed, 0);
                }
            });

            btnFeed[1] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_FEED_TWOSIDED"));
            btnFeed[1].setBounds(leftBtnXPos, mainBtnYPos + (leftBtnHeight + leftbtnGap) * 2, leftBtnWidth, leftBtnHeight);
            btnFeed[1].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    _scan.scanSidesDef = ScanSides.DUPLEX;
                    selectOption(btnFeed, 1);
                }
            });

            scanSetWindow.add(btnFeed[0]);
            scanSetWindow.add(btnFeed[1]);
            selectOption(btnFeed, _scan.ScanSidesIndex());

            leftBtnXPos += leftBtnWidth + 10;
            Label lblOutType = new Label(AbacusTracking.Resources.getString("LABEL_OUTPUT_TYPE"));
            lblOutType.setBounds(leftBtnXPos, mainBtnYPos, leftBtnWidth, 25);
            lblOutType.setHorizontalAlignment(HorizontalAlignment.CENTER);
            scanSetWindow.add(lblOutType);

            btnOutType[0] = new ButtonEx("PDF");
            btnOutType[0].setBounds(leftBtnXPos, mainBtnYPos + (leftBtnHeight + leftbtnGap), leftBtnWidth, leftBtnHeight);
            btnOutType[0].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    // The compression group is enabled with High highlighted unless the flavor is
                    // already HCPDF. This changes only the highlight, not scanCompressionLevelDef.
                    if( _scan.outputFlavorDef != ScanDocFlavor.OUTPUT_FILES.HCPDF )
                        enableOptions(btnCmpr, true, 0);

                    // Same version split as the Colour handler: from version 15, PDF uses
                    // JPEG2000; before that, HCPDF.
                    if( AbacusTracking.DSDK_VERSION_MAJOR >= 15 ) {
                        _scan.setOutputType(ScanDocFlavor.OUTPUT_FILES.PDF);
                        _scan.scanCompressionDef = ScanCompression.JPEG2000;
                    } else {
                        _scan.setOutputType(ScanDocFlavor.OUTPUT_FILES.HCPDF);
                        _scan.scanCompressionDef = ScanCompression.HCPDF;
                    }

                    // Monochrome overrides the compression just chosen with MR and 1-bit depth.
                    // Any other chromaticity, including ACS, gets 8-bit.
                    if( _scan.scanChromaticityDef == ScanChromaticity.MONOCHROME ) {
                        _scan.scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_1;
                        _scan.scanCompressionDef = ScanCompression.MR;
                    } else
                        _scan.scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_8;

                    selectOption( btnOutType, 0 );
                }
            });

            btnOutType[1] = new ButtonEx("TIF");
            btnOutType[1].setBounds(leftBtnXPos, mainBtnYPos + (leftBtnHeight + leftbtnGap) * 2, leftBtnWidth, leftBtnHeight);
            btnOutType[1].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    // TIF implies 1-bit MR output and no PDF compression level. A COLOR setting is
                    // switched to Monochrome, while ACS is left as it is.
                    _scan.setOutputType(ScanDocFlavor.OUTPUT_FILES.TIFF);
                    enableOptions(btnCmpr, false, -1);
                    _scan.scanCompressionDef = ScanCompression.MR;
                    _scan.scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_1;
                    if( _scan.scanChromaticityDef == ScanChromaticity.COLOR ) {
                        _scan.scanChromaticityDef = ScanChromaticity.MONOCHROME;
                        selectOption(btnClr, 2);
                    }
                    selectOption( btnOutType, 1 );
                }
            });

            btnOutType[2] = new ButtonEx("JPEG");
            btnOutType[2].setBounds(leftBtnXPos, mainBtnYPos + (leftBtnHeight + leftbtnGap) * 3, leftBtnWidth, leftBtnHeight);
            btnOutType[2].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    // JPEG implies 8-bit JPEG compression. MONOCHROME is switched to Colour, while
                    // ACS is left unchanged.
                    _scan.setOutputType(ScanDocFlavor.OUTPUT_FILES.JPEG);
                    enableOptions(btnCmpr, false, -1);
                    _scan.scanCompressionDef = ScanCompression.JPEG;
                    _scan.scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_8;
                    if( _scan.scanChromaticityDef == ScanChromaticity.MONOCHROME ) {
                        _scan.scanChromaticityDef = ScanChromaticity.COLOR;
                        selectOption(btnClr, 1);
                    }
                    selectOption( btnOutType, 2 );
                }
            });

            // Like Auto colour, the PDF button is always created but shown only from version 7.
            if( AbacusTracking.DSDK_VERSION_MAJOR >= 7 )
                scanSetWindow.add(btnOutType[0]);
            scanSetWindow.add(btnOutType[1]);
            scanSetWindow.add(btnOutType[2]);
            selectOption(btnOutType, _scan.ScanOutputIndex());

            leftBtnXPos += leftBtnWidth + 10;
            Label lblCmpr = new Label(AbacusTracking.Resources.getString("LABEL_OUTPUT_COMPRESSION"));
            lblCmpr.setBounds(leftBtnXPos, mainBtnYPos, leftBtnWidth, 25);
            lblCmpr.setHorizontalAlignment(HorizontalAlignment.CENTER);
            scanSetWindow.add(lblCmpr);

            btnCmpr[0] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_OUTPUT_COMPRESSION_HIGH"));
            btnCmpr[0].setBounds(leftBtnXPos, mainBtnYPos + (leftBtnHeight + leftbtnGap), leftBtnWidth, leftBtnHeight);
            btnCmpr[0].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    // Sets only the PDF compression level; the compression type chosen by the
                    // output handlers is untouched.
                    _scan.scanCompressionLevelDef = ScanPdfCompressibility.HIGH_PDF;
                    selectOption(btnCmpr, 0);
                }
            });

            btnCmpr[1] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_OUTPUT_COMPRESSION_NORMAL"));
            btnCmpr[1].setBounds(leftBtnXPos, mainBtnYPos + (leftBtnHeight + leftbtnGap) * 2, leftBtnWidth, leftBtnHeight);
            btnCmpr[1].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    _scan.scanCompressionLevelDef = ScanPdfCompressibility.STD_PDF;
                    selectOption(btnCmpr, 1);
                }
            });

            scanSetWindow.add(btnCmpr[0]);
            scanSetWindow.add(btnCmpr[1]);
            // ScanPDFCompressIndex must return 0, 1 or -1; the group may then be greyed out by the
            // final enable block.
            selectOption(btnCmpr, _scan.ScanPDFCompressIndex());


            // The lower rows run horizontally from x 50, with buttons stepping by 105 (width plus
            // 5), giving x 50, 155 and 260 for three buttons. The original type row is row 6, at
            // mainBtnYPos + 210.
            leftBtnXPos = 50;
            int horzY = mainBtnYPos + (leftBtnHeight + leftbtnGap) * 6;

            btnOrgType[0] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_ORGTYPE_TEXT"));
            btnOrgType[0].setBounds(leftBtnXPos, horzY, leftBtnWidth, leftBtnHeight);
            btnOrgType[0].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    _scan.scanOrgTypeDef = ScanOrgType.TEXT_TYPE;
                    selectOption(btnOrgType, 0);
                }
            });

            btnOrgType[1] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_ORGTYPE_PHOTO"));
            btnOrgType[1].setBounds(leftBtnXPos + leftBtnWidth + 5, horzY, leftBtnWidth, leftBtnHeight);
            btnOrgType[1].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    _scan.scanOrgTypeDef = ScanOrgType.PHOTO_TYPE;
                    selectOption(btnOrgType, 1);
                }
            });

            btnOrgType[2] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_ORGTYPE_MIXED"));
            btnOrgType[2].setBounds(leftBtnXPos + leftBtnWidth * 2 + 10, horzY, leftBtnWidth, leftBtnHeight);
            btnOrgType[2].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    _scan.scanOrgTypeDef = ScanOrgType.MIXED_TYPE;
                    selectOption(btnOrgType, 2);
                }
            });

            scanSetWindow.add(btnOrgType[0]);
            scanSetWindow.add(btnOrgType[1]);
            scanSetWindow.add(btnOrgType[2]);
            selectOption(btnOrgType, _scan.ScanOrgTypeIndex());

            // The feed source row is row 7, at mainBtnYPos + 245.
            horzY = mainBtnYPos + (leftBtnHeight + leftbtnGap) * 7;
            btnADFMode[0] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_ADF"));
            btnADFMode[0].setBounds(leftBtnXPos, horzY, leftBtnWidth, leftBtnHeight);
            btnADFMode[0].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    // Source mode and page size are kept in step. ADF_MODE and SADF_MODE clear the
                    // media size to null and highlight Default, while Manual forces letter size
                    // and highlights 8.5 * 11.
                    _scan.scanSourceModeDef = ScanSourceMode.ADF_MODE;
                    selectOption( btnADFMode, 0 );
                    _scan.scanMediaSizeDef = null;
                    selectOption( btnPageSize, 0 );
                }
            });

            btnADFMode[1] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_SADF"));
            btnADFMode[1].setBounds(leftBtnXPos + leftBtnWidth + 5, horzY, leftBtnWidth, leftBtnHeight);
            btnADFMode[1].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    _scan.scanSourceModeDef = ScanSourceMode.SADF_MODE;
                    selectOption( btnADFMode, 1 );
                    _scan.scanMediaSizeDef = null;
                    selectOption( btnPageSize, 0 );
                }
            });

            btnADFMode[2] = new ButtonEx("Manual");
            btnADFMode[2].setBounds(leftBtnXPos + leftBtnWidth * 2 + 10, horzY, leftBtnWidth, leftBtnHeight);
            btnADFMode[2].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    _scan.scanSourceModeDef = ScanSourceMode.MANUAL_MODE;
                    selectOption( btnADFMode, 2 );
                    _scan.scanMediaSizeDef = MediaSizeName.NA_LETTER;
                    selectOption( btnPageSize, 1 );
                }
            });

            scanSetWindow.add(btnADFMode[0]);
            scanSetWindow.add(btnADFMode[1]);
            scanSetWindow.add(btnADFMode[2]);
            selectOption(btnADFMode, _scan.ScanSourceModeIndex());


            // The page size row is row 8, at mainBtnYPos + 280. Its buttons start one step right,
            // at x 155, so btnOrgMixed can take x 50 on the same row.
            horzY = mainBtnYPos + (leftBtnHeight + leftbtnGap) * 8;

            btnPageSize[0] = new ButtonEx(AbacusTracking.Resources.getString("LABEL_DEFAULT"));
            btnPageSize[0].setBounds(leftBtnXPos + leftBtnWidth + 5, horzY, leftBtnWidth, leftBtnHeight);
            btnPageSize[0].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    // Default means no media size, and choosing it switches the source back to
                    // ADF_MODE even if SADF_MODE was set.
                    _scan.scanMediaSizeDef = null;
                    selectOption( btnPageSize, 0 );

                    _scan.scanSourceModeDef = ScanSourceMode.ADF_MODE;
                    selectOption( btnADFMode, 0 );
                }
            });


            btnPageSize[1] = new ButtonEx("8.5 * 11");
            btnPageSize[1].setBounds(leftBtnXPos + leftBtnWidth * 2 + 10, horzY, leftBtnWidth, leftBtnHeight);
            btnPageSize[1].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    // Any explicit size forces MANUAL_MODE, so these handlers only ever pair a
                    // non-null media size with Manual.
                    _scan.scanMediaSizeDef = MediaSizeName.NA_LETTER;
                    selectOption( btnPageSize, 1 );

                    _scan.scanSourceModeDef = ScanSourceMode.MANUAL_MODE;
                    selectOption( btnADFMode, 2 );
                }
            });

            btnPageSize[2] = new ButtonEx("8.5 * 14");
            btnPageSize[2].setBounds(leftBtnXPos + leftBtnWidth * 3 + 15, horzY, leftBtnWidth, leftBtnHeight);
            btnPageSize[2].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    _scan.scanMediaSizeDef = MediaSizeName.NA_LEGAL;
                    selectOption( btnPageSize, 2 );

                    _scan.scanSourceModeDef = ScanSourceMode.MANUAL_MODE;
                    selectOption( btnADFMode, 2 );
                }
            });

            btnPageSize[3] = new ButtonEx("11 * 17");
            btnPageSize[3].setBounds(leftBtnXPos + leftBtnWidth * 4 + 20, horzY, leftBtnWidth, leftBtnHeight);
            btnPageSize[3].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    _scan.scanMediaSizeDef = MediaSizeName.LEDGER;
                    selectOption( btnPageSize, 3 );

                    _scan.scanSourceModeDef = ScanSourceMode.MANUAL_MODE;
                    selectOption( btnADFMode, 2 );
                }
            });

            scanSetWindow.add(btnPageSize[0]);
            scanSetWindow.add(btnPageSize[1]);
            scanSetWindow.add(btnPageSize[2]);
            scanSetWindow.add(btnPageSize[3]);
            // ScanMediaIndex must return 0 to 3, or -1.
            selectOption( btnPageSize, _scan.ScanMediaIndex() );

                // Placed at x 50 on the page size row, to the left of Default.
                btnOrgMixed = new ButtonEx(AbacusTracking.Resources.getString("LABEL_ORGTYPE_MIXED_SIZE_ORG"));
                btnOrgMixed.setBounds(leftBtnXPos, horzY, leftBtnWidth, leftBtnHeight);
                btnOrgMixed.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {

                        // Toggles between 1 and 0, and any value other than 1 counts as off and
                        // becomes 1. Index -1 clears the single button's highlight, and 0
                        // highlights it.
                        if( _scan.scanOrgMixedSize == 1 ) {
                            selectOption(new ButtonEx[]{btnOrgMixed}, -1);
                            _scan.scanOrgMixedSize = 0;
                        }
                        else {
                            selectOption( new ButtonEx[]{btnOrgMixed}, 0);
                            _scan.scanOrgMixedSize = 1;
                        }
                    }
                });

            scanSetWindow.add(btnOrgMixed);

            // The initial highlight uses the opposite test: only 0 shows as off, and any other
            // value shows as on.
            if( _scan.scanOrgMixedSize == 0 )
                selectOption( new ButtonEx[] {btnOrgMixed}, -1);
            else
                selectOption( new ButtonEx[] {btnOrgMixed}, 0);

            // Sets the enable state from the loaded settings once every group exists. With ACS on
            // version 7 or later, both output type and compression are greyed out. Otherwise
            // compression stays enabled only when the flavor is HCPDF, on every version.
            if( AbacusTracking.DSDK_VERSION_MAJOR >= 7 ) {

                if (_scan.scanChromaticityDef == ScanChromaticity.ACS) {
                    enableOptions(btnOutType, false, -1);
                    enableOptions(btnCmpr, false, -1);
                } else
                if (_scan.outputFlavorDef != ScanDocFlavor.OUTPUT_FILES.HCPDF) {
                    enableOptions(btnCmpr, false, -1);
                }
            } else
            if (_scan.outputFlavorDef != ScanDocFlavor.OUTPUT_FILES.HCPDF) {
                enableOptions(btnCmpr, false, -1);
            }

            // The Close button is 200 wide, and its left edge is FrameWidth - 100 - 200 - 5. For
            // example, a FrameWidth of 800 puts it at x 495, ending 105 from the right edge.
            int posStart = AbacusTracking.getManager().FrameWidth-100;
            int posLength = 100;
            posLength = 200;
            posStart = posStart-posLength-5;
            btnSet = new ButtonEx(AbacusTracking.Resources.getString("LABEL_CLOSE"));
            btnSet.setLocation(posStart,AbacusTracking.BOTTOM_BTNS_START_Y);
            btnSet.setSize(posLength,AbacusTracking.NAVIGATION_BTN_HEIGHT);
            // There is no separate apply step: each tap already wrote its setting to _scan, so
            // closing only refreshes the owner.
            btnSet.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ev) {

                    // dispose must run last because it sets _scanWindow to null.
                    _scanWindow.setWorkingMode();
                    _scanWindow.showScanSettingSummary();
                    dispose();
                }
            });

            scanSetWindow.add(btnSet);

            scanSetWindow.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Logging.WriteLn("Scan Settings Window Ready");
        return (true);
    }

    /**
     * Draws one group as a single-choice set. Every button is reset to black text on white with no
     * attribute, then, unless nEnableID is -1, the chosen one is inverted to white on black with
     * INV_GRAY. It changes appearance only; callers write the setting themselves. nEnableID must
     * be -1 or a valid index, otherwise an ArrayIndexOutOfBoundsException is thrown.
     */
    private void selectOption(ButtonEx[] btnArr, int nEnableID) {

        // Every highlight change puts the owning ScanWindow into working mode, including the
        // initial highlights made while display builds the screen.
        _scanWindow.setWorkingMode();

        for (int i = 0; i < btnArr.length; i++) {
            btnArr[i].setBackground(ColorDef.WHITE);
            btnArr[i].setForeground(ColorDef.BLACK);
            btnArr[i].setAttributeType(AttributeType.NONE);
            btnArr[i].repaint();
        }

        if( nEnableID != -1 ) {
            btnArr[nEnableID].setBackground(ColorDef.BLACK);
            btnArr[nEnableID].setForeground(ColorDef.WHITE);
            btnArr[nEnableID].setAttributeType(AttributeType.INV_GRAY);
            btnArr[nEnableID].repaint();
        }
    }

    /**
     * Enables or disables every button in the group, and a nEnableID other than -1 also highlights
     * that button through selectOption. With -1 the existing highlight is kept, so a greyed-out
     * group can still show a chosen button.
     */
    void enableOptions( ButtonEx[] btnArr, boolean bEnable, int nEnableID ) {

        for (int i = 0; i < btnArr.length; i++) {
            btnArr[i].setEnabled( bEnable );
            btnArr[i].repaint();
        }

        if( nEnableID != -1 )
            selectOption( btnArr, nEnableID );
    }

    /**
     * Removes all controls, disposes the window and detaches it from its owner, then drops the
     * references to the settings, the owner and the button arrays. A second call skips the window
     * teardown because scanSetWindow is already null.
     */
    public void dispose() {

        if (scanSetWindow != null) {
            scanSetWindow.removeAll();
            scanSetWindow.dispose();
            // getOwner is called on the window before the field is cleared, so this order must
            // stay.
            scanSetWindow.getOwner().remove(scanSetWindow);
            scanSetWindow = null;
        }

        _scan = null;
        _scanWindow = null;

        btnClr = null;
        btnDPI = null;
        btnCmpr = null;
        btnFeed = null;
        btnOutType = null;
        btnADFMode = null;
        btnOrgType = null;
        btnPageSize = null;

    }

}
