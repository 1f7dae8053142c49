/*
 * Runs one device scan job at a time and turns its output into files under a scans directory. The
 * static g_ settings are mapped into per-instance defaults by setDefaultScanAttributes, and the UI
 * setters adjust those defaults. loadScanAttributes turns the defaults into a request attribute
 * set, which start() uses to look up a scan service, check the scanner's state and launch the job.
 * The job reference, thumbnail source, base filename and listener list are shared with SDK event
 * callbacks under the sync lock; the job field is cleared when the job reports no more events or a
 * start fails, which is what lets start() run again. Page files are named base name plus a
 * four-digit page number, and the lookup and merge methods rebuild those names to find pages on
 * disk, while destroy() stops or cancels a live job and waits briefly on Monitor for it to end.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import jp.co.ricoh.dsdk.function.Attribute;
import jp.co.ricoh.dsdk.function.OutputFiles;
import jp.co.ricoh.dsdk.function.Severity;
import jp.co.ricoh.dsdk.function.image.IllegalExecException;
import jp.co.ricoh.dsdk.function.image.ThumbnailSource;
import jp.co.ricoh.dsdk.function.image.ThumbnailSystem;
import jp.co.ricoh.dsdk.function.print.attribute.standard.MediaSizeName;
import jp.co.ricoh.dsdk.function.scan.DocScanJob;
import jp.co.ricoh.dsdk.function.scan.ScanDocFlavor;
import jp.co.ricoh.dsdk.function.scan.ScanDocFlavor.OUTPUT_FILES;
import jp.co.ricoh.dsdk.function.scan.ScanException;
import jp.co.ricoh.dsdk.function.scan.ScanService;
import jp.co.ricoh.dsdk.function.scan.ScanServiceLookup;
import jp.co.ricoh.dsdk.function.scan.SimpleScanDoc;
import jp.co.ricoh.dsdk.function.scan.attribute.HashScanJobAttributeSet;
import jp.co.ricoh.dsdk.function.scan.attribute.HashScanRequestAttributeSet;
import jp.co.ricoh.dsdk.function.scan.attribute.ScanRequestAttributeSet;
import jp.co.ricoh.dsdk.function.scan.attribute.ScanServiceAttributeSet;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.PdfCreateToolName;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.PdfProduceToolName;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanChromaticity;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanCompression;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanJobImpressionsCompleted;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanMediaSize;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanOrgSizeMix;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanOrgType;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanPdfCompressibility;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanPixelDepth;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanReqConfirm;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanResolution;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanSides;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScanSourceMode;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScannerState;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScannerStateReason;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.ScannerStateReasons;
import jp.co.ricoh.dsdk.function.scan.attribute.standard.SearchablePdfLanguage;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobAdapter;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobAttributeListener;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobEvent;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobListener;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobReqConfirmEvent;
import jp.co.ricoh.dsdk.function.scan.event.ScanJobReqConfirmListener;
import jp.co.ricoh.dsdk.panel.Text;
import jp.co.ricoh.dsdk.util.image.MultipagePdf;
import jp.co.ricoh.dsdk.util.image.MultipageTiff;
import jp.co.ricoh.dsdk.xlet.XletContext;

/**
 * The g_ statics are read by setDefaultScanAttributes, which the constructor calls, so they need
 * to hold their values before an instance is built or before that method is called again.
 */
public class ScanFunction {

    /**
     * The active job: set by start() under sync, and cleared by a failed start or by
     * JobThumbnailListener when the job sends no more events. While it is non-null, start()
     * refuses to create another job.
     */
    private DocScanJob job = null;

    /**
     * Request attributes built from the *Def fields; loadScanAttributes clears and refills it on
     * every start().
     */
    private HashScanRequestAttributeSet attrSet = null;
    /**
     * Caller-supplied job listeners, guarded by sync; start() attaches them to each new job and
     * destroy() detaches them.
     */
    private ArrayList listeners = null;
    /**
     * Non-null only while the job is paused for confirmation: JobThumbnailListener sets it on the
     * pause and clears it when the job is canceled, fails or completes. canContinue and
     * createThumbnail both branch on it.
     */
    private ThumbnailSource thumbnailSource = null;

    /**
     * Base name for output files; the page number and extension are appended to it.
     * JobThumbnailListener resets it to null when a job ends.
     */
    private String filename = null;
    /**
     * Output directory, built in the constructor so that it ends with a separator and names can be
     * appended directly.
     */
    private String filepath = null;

    /**
     * Resource keys or text describing the last failure. start() and the status checks replace
     * these with new Text objects instead of clearing them, so a caller should fetch them again
     * after each call rather than keep earlier references.
     */
    private Text errTitle = null;
    private Text errMessage[] = new Text[4];
    /**
     * destroy() waits on this, and JobDestroyListener calls notifyAll on it when the job reaches
     * an end state.
     */
    private Object Monitor = new Object();
    /**
     * Lock for job, thumbnailSource, filename and listeners; the nested listeners take it from SDK
     * callback threads.
     */
    private Object sync = new Object();
    /**
     * Registered on each new job to watch ScanJobImpressionsCompleted; destroy() removes it and
     * sets it to null, so it must be set again before the next start().
     */
    private ScanJobAttributeListener incrementListener = null;

    /**
     * Current scan settings. setDefaultScanAttributes overwrites them from the g_ fields, the
     * setters below adjust them, and loadScanAttributes copies them into attrSet.
     */
    public ScanDocFlavor outputFlavorDef = OUTPUT_FILES.ACS;
    public ScanCompression scanCompressionDef = ScanCompression.MMR;
    public ScanPdfCompressibility scanCompressionLevelDef = ScanPdfCompressibility.HIGH_PDF;
    public ScanChromaticity scanChromaticityDef = ScanChromaticity.ACS;
    public ScanPixelDepth scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_8;
    public int scanResolutionDef = 300;
    public ScanSides scanSidesDef = ScanSides.LEFT_FEED_ONE_SIDED;
    public ScanSourceMode scanSourceModeDef = ScanSourceMode.ADF_MODE;
    public ScanOrgType scanOrgTypeDef = ScanOrgType.MIXED_TYPE;
    /**
     * Null means no explicit original size. A non-null value is sent with an orientation, and it
     * also makes checkStaticStatus treat the platen as loaded.
     */
    public MediaSizeName scanMediaSizeDef = null;
    /**
     * A value of 1 adds ORG_SIZE_MIX_SET, 0 adds ORG_SIZE_MIX_RESET, and any other value adds
     * neither attribute.
     */
    public int scanOrgMixedSize = 0;

    /**
     * Raw settings read by setDefaultScanAttributes. The strings are compared case-insensitively,
     * and a null or unrecognised string keeps that setting's default.
     */
    public static String g_outputFormat;
    public static int g_outputResolution;
    public static String g_outputColor;
    public static String g_inputFeed;
    public static String g_inputMode;
    public static String g_inputType;
    public static int g_inputMixedSize = 0;

    /**
     * Builds filepath from HOME_PATH plus SCANS_FOLDER when that is non-empty. For example,
     * "/home" and "scans" give "/home/scans/" where the separator is '/'.
     */
    public ScanFunction(XletContext context) {
        filepath = (AbacusTracking.HOME_PATH + (AbacusTracking.SCANS_FOLDER.length() > 0 ? File.separator + AbacusTracking.SCANS_FOLDER + "" : ""));
        // The separator is added only when missing, so a HOME_PATH that already ends in one is not
        // doubled when SCANS_FOLDER is empty.
        if ((filepath != null) && !filepath.endsWith(File.separator))
            filepath = filepath.concat(File.separator);

        // attrSet has to exist before setDefaultScanAttributes runs, because that method clears it
        // first.
        attrSet = new HashScanRequestAttributeSet();
        setDefaultScanAttributes();
        listeners = new ArrayList();
        errTitle = new Text("");
        // Fills the slots with empty Text objects so getErrMessage returns non-null entries even
        // before the first start().
        for (int i = 0; i < errMessage.length; i++) {
            errMessage[i] = new Text("");
        }
    }

    /**
     * Takes effect at the next start(), which registers the listener on the job it creates.
     */
    public void setIncrementListener(ScanJobAttributeListener listener) {
        this.incrementListener = listener;
    }

    /**
     * Read by start(): an empty string there is replaced by a timestamped name, while null is
     * passed on to OutputFiles unchanged.
     */
    public void setBaseFilename(String fn) {
        this.filename = fn;
    }


    /**
     * Left-pads the decimal form of in with zeros to at least fill characters, counting a leading
     * minus sign. len counts the digits, plus one for the sign, and the loop adds fill - len
     * zeros. For example, 7 with fill 4 gives len 1 and "0007"; -5 with fill 4 gives len 2 and
     * "-005"; 12345 gets no padding.
     */
    public String lPadZero(int in, int fill) {
        boolean negative = false;
        int value, len = 0;
        if (in >= 0) {
            value = in;
        } else {
            negative = true;
            value = -in;
            in = -in;
            len++;
        }
        // Zero is given one digit here because the division loop would never run for it and would
        // leave len at 0.
        if (value == 0) {
            len = 1;
        } else {
            while (value != 0) {
                len++;
                value /= 10;
            }
        }
        String sb = "";
        if (negative) {
            sb += "-";
        }
        for (int i = fill; i > len; i--) {
            sb += "0";
        }
        sb += in;
        return sb;
    }

    /**
     * Merges the numbered page files into one multipage TIFF when the flavor is TIFF, or into a
     * PDF otherwise, named base name plus extension. The list is used only for its size: pages 1
     * to size are found on disk by name, .tiff first and then .jpeg, and missing pages are
     * skipped. On success the list is replaced by the one merged path. When the version or flavor
     * test fails it returns false and leaves the list untouched.
     */
    public boolean generateMultipagePDF(ArrayList arrGeneratedFiles) {
        boolean bOK = false;
        // The test passes for ACS or TIFF output, or for any other flavor in monochrome, which
        // start() scans as TIFF. For example, JPEG in COLOR fails and returns false, while JPEG in
        // MONOCHROME passes and builds a PDF.
        if (AbacusTracking.DSDK_VERSION_MAJOR >= 7 && (outputFlavorDef == OUTPUT_FILES.ACS || outputFlavorDef == OUTPUT_FILES.TIFF || (outputFlavorDef != OUTPUT_FILES.TIFF && scanChromaticityDef == ScanChromaticity.MONOCHROME))) {
            bOK = true;
            boolean isMultipageTIFF = (outputFlavorDef == OUTPUT_FILES.TIFF);
            OutputStream out = null;
            MultipagePdf mPDF = null;
            MultipageTiff mTIFF = null;

            // For example, a filepath of "/s/" and a filename of "scan_" give "/s/scan_.pdf" or
            // "/s/scan_.tiff".
            String multiFile = filepath + filename + (isMultipageTIFF ? ".tiff" : ".pdf");
            try {
                Logging.DebugWrite("creating multipage " + (isMultipageTIFF ? "tiff" : "pdf") + " from " + arrGeneratedFiles.size() + " files");

                // The output file is created, or truncated, here, before any page is read, so a
                // later failure can leave an empty or partial file at multiFile while the method
                // returns false.
                out = new FileOutputStream(new File(multiFile));
                if (isMultipageTIFF) {
                    mTIFF = new MultipageTiff();
                } else {
                    mPDF = new MultipagePdf();
                }
                // Page numbering starts at 1 with four-digit padding, which matches the 0001
                // suffix used by getFullFilePath.
                for (int i = 1; i <= arrGeneratedFiles.size(); i++) {
                    String root = filepath + filename + lPadZero(i, 4);
                    String file = root + ".tiff";

                    // A page may exist as either TIFF or JPEG, so both are probed; an empty string
                    // marks the page as absent so it is skipped.
                    if (!AbacusTracking.isFileExists(file)) {
                        file = root + ".jpeg";
                        if (!AbacusTracking.isFileExists(file)) {
                            file = "";
                        }
                    }
                    if (!"".equals(file)) {
                        Logging.DebugWrite("+ page " + file);
                        if (isMultipageTIFF) {
                            // Manual (platen) mode uses code 1 and other modes use code 3; the log
                            // text pairs these with 90 and -90.
                            Logging.DebugWrite("setting tif rotate of " + (scanSourceModeDef == ScanSourceMode.MANUAL_MODE ? "90" : "-90"));
                            if (scanSourceModeDef == ScanSourceMode.MANUAL_MODE) {
                                mTIFF.addPage(file, 1);
                            } else {
                                mTIFF.addPage(file, 3);
                            }
                        } else {
                            // monochrome pages from a non-TIFF setting are added without rotation
                            int pdfrotate = (scanSourceModeDef == ScanSourceMode.MANUAL_MODE ? 1 : 3);
                            // This branch is reached only for PDF output, so the test is true
                            // exactly when the scan was monochrome; such pages were scanned as
                            // TIFF by start().
                            if (outputFlavorDef != OUTPUT_FILES.TIFF && scanChromaticityDef == ScanChromaticity.MONOCHROME) pdfrotate = 0;
                            Logging.DebugWrite("setting pdf rotate of " + pdfrotate);
                            mPDF.addPage(file, pdfrotate);
                        }
                    }
                }
                // Nothing goes to out until every page has been added, so an exception while
                // adding pages leaves the file empty.
                if (isMultipageTIFF) {
                    mTIFF.write(out);
                } else {
                    mPDF.write(out);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bOK = false;
                Logging.DebugWrite("exception occured multipage output");
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception y) {
                        y.printStackTrace();
                    }
                }
            }
            // Only after a successful write does the list shrink to the single merged path.
            // Callers that need the separate page paths must copy them first.
            if (bOK) {
                arrGeneratedFiles.clear();
                arrGeneratedFiles.add(multiFile);
                Logging.DebugWrite("created " + arrGeneratedFiles.size() + " output " + multiFile);
            } else {
                Logging.DebugWrite("failed to create scan output");
            }
            out = null;
        }
        return bOK;
    }

    /**
     * Builds the paths for pages 1 to count and keeps only those that exist on disk, so the result
     * can be shorter than count. A count of 0 or less gives an empty list.
     */
    public ArrayList getScannedFileList(int count) {
        ArrayList arrScanList = new ArrayList();

        boolean bOK = true;
        for (int i = 1; i < count + 1; i++) {
            String root = filepath + filename + lPadZero(i, 4);
            String file;

            // With ACS output from major version 7, a page can be either .tiff or .jpeg, so both
            // are probed; the other branches expect a single extension per flavor.
            if (AbacusTracking.DSDK_VERSION_MAJOR >= 7 && outputFlavorDef == OUTPUT_FILES.ACS) {
                file = root + ".tiff";
                if (!AbacusTracking.isFileExists(file)) {
                    file = root + ".jpeg";
                    if (!AbacusTracking.isFileExists(file)) {
                        file = "";
                    }
                }
            } else if (outputFlavorDef == OUTPUT_FILES.TIFF || (outputFlavorDef != OUTPUT_FILES.TIFF && scanChromaticityDef == ScanChromaticity.MONOCHROME)) {
                file = root + ".tiff";
            } else if (outputFlavorDef == OUTPUT_FILES.JPEG) {
                file = root + ".jpeg";
            } else {
                file = root + ".pdf";
            }

            // The emptiness test covers the ACS branch, where an unfound page leaves file empty.
            if (!"".equals(file) && AbacusTracking.isFileExists(file)) {
                arrScanList.add(file);
            }
        }
        return arrScanList;
    }
    /**
     * Absolute path of the first page, choosing the extension with the same rules as
     * getScannedFileList, except that ACS on major version 7 or later yields a .dat name. For
     * example, "/s/" plus "a" in TIFF gives "/s/a0001.tiff".
     */
    public String getFullFilePath() {
        if (AbacusTracking.DSDK_VERSION_MAJOR >= 7 && outputFlavorDef == OUTPUT_FILES.ACS) {
            return filepath + filename + "0001.dat";
        } else if (outputFlavorDef == OUTPUT_FILES.TIFF || (outputFlavorDef != OUTPUT_FILES.TIFF && scanChromaticityDef == ScanChromaticity.MONOCHROME)) {
            return filepath + filename + "0001.tiff";
        } else if (outputFlavorDef == OUTPUT_FILES.JPEG) {
            return filepath + filename + "0001.jpeg";
        }
        return filepath + filename + "0001.pdf";
    }


    public String getFilename() {
        // Unlike getFullFilePath this is relative to HOME_PATH: an optional scans folder plus the
        // name, joined with the platform's separator.
        String prefix = (AbacusTracking.SCANS_FOLDER.length() > 0 ? AbacusTracking.SCANS_FOLDER + File.separator : "");

        // The branches mirror getFullFilePath, so both methods name the same file with different
        // prefixes.
        if (AbacusTracking.DSDK_VERSION_MAJOR >= 7 && outputFlavorDef == OUTPUT_FILES.ACS) {
            return prefix + filename + "0001.dat";
        } else if (outputFlavorDef == OUTPUT_FILES.TIFF || (outputFlavorDef != OUTPUT_FILES.TIFF && scanChromaticityDef == ScanChromaticity.MONOCHROME)) {
            return prefix + filename + "0001.tiff";
        } else if (outputFlavorDef == OUTPUT_FILES.JPEG) {
            return prefix + filename + "0001.jpeg";
        }
        return prefix + filename + "0001.pdf";
    }

    /**
     * First-page file name with no directory, chosen from the output flavor only.
     */
    public String getFilenameOnly() {
        if (AbacusTracking.DSDK_VERSION_MAJOR >= 7 && outputFlavorDef == OUTPUT_FILES.ACS) {
            return filename + "0001.dat";
        } else if (outputFlavorDef == OUTPUT_FILES.TIFF) {
            return filename + "0001.tiff";
        } else if (outputFlavorDef == OUTPUT_FILES.JPEG) {
            return filename + "0001.jpeg";
        }
        return filename + "0001.pdf";
    }

    /**
     * Rebuilds attrSet from the current *Def fields. start() calls it before every job, so setter
     * changes take effect at the next start. It first probes the scanner through
     * autoSetScanSourceMode, which may overwrite scanSourceModeDef and scanMediaSizeDef before
     * those are added.
     */
    public void loadScanAttributes() {

        // Clearing drops attributes left from an earlier job or from setAttributes, so only the
        // current settings are sent.
        attrSet.clear();

        attrSet.add(scanCompressionDef);
        attrSet.add(scanPixelDepthDef);
        attrSet.add(scanSidesDef);
        // The same resolution is used for both axes, so 300 becomes 300 by 300.
        attrSet.add(new ScanResolution(scanResolutionDef, scanResolutionDef, 100));

        // The PDF compression level is left out for monochrome, which start() scans as TIFF.
        if (scanChromaticityDef != ScanChromaticity.MONOCHROME) {
            attrSet.add(scanCompressionLevelDef);
        }

        attrSet.add(scanChromaticityDef);

        // Version gates: the tool-name attributes are added above major version 10, and the
        // searchable-PDF language from version 11.
        if (AbacusTracking.DSDK_VERSION_MAJOR > 10) {
            attrSet.add(new PdfCreateToolName("Abacus"));
            attrSet.add(new PdfProduceToolName("Abacus"));
        }
        if (AbacusTracking.DSDK_VERSION_MAJOR >= 11)
            attrSet.add(SearchablePdfLanguage.EN);

        // This must run before the source mode is added: when the scanner reports an original in
        // the feeder it wins over the platen and clears the media size.
        autoSetScanSourceMode();

        attrSet.add(scanSourceModeDef);
        attrSet.add(scanOrgTypeDef);

        // Legal and ledger, index 2 and 3, are sent as "SEF" and any other size as "LEF"; for
        // example, NA_LETTER has index 1 and gets "LEF". If building the attribute throws, the
        // size is left out and the scan proceeds.
        if (scanMediaSizeDef != null) {
            try {
                if (ScanMediaIndex() > 1) {
                    attrSet.add(new ScanMediaSize(scanMediaSizeDef, "SEF"));
                } else {
                    attrSet.add(new ScanMediaSize(scanMediaSizeDef, "LEF"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (scanOrgMixedSize == 1) {
            attrSet.add(ScanOrgSizeMix.ORG_SIZE_MIX_SET);
        } else if (scanOrgMixedSize == 0) {
            attrSet.add(ScanOrgSizeMix.ORG_SIZE_MIX_RESET);
        }
    }

    /**
     * Resets every scan setting from the static g_ fields. The order matters: the flavor is chosen
     * first, because chromaticity and pixel depth depend on it. attrSet is cleared here but not
     * refilled until loadScanAttributes runs.
     */
    public void setDefaultScanAttributes() {
        attrSet.clear();

        // A format can be chosen only for SDK 4.1 and above, meaning a major version above 4, or 4
        // with a minor above 0. For example, 4.0 gets TIFF/MR whatever g_outputFormat says, and
        // 4.1 honours it.
        if (AbacusTracking.DSDK_VERSION_MAJOR > 4 || (AbacusTracking.DSDK_VERSION_MAJOR == 4 && AbacusTracking.DSDK_VERSION_MINOR > 0)) {
            outputFlavorDef = OUTPUT_FILES.ACS;
            scanCompressionDef = ScanCompression.MMR;
            // A null or unknown format keeps the ACS/MMR pair set just above, the same as "auto".
            if ("pdf".equalsIgnoreCase(g_outputFormat)) {
                outputFlavorDef = OUTPUT_FILES.HCPDF;
                scanCompressionDef = ScanCompression.HCPDF;
            } else if ("tiff".equalsIgnoreCase(g_outputFormat)) {
                outputFlavorDef = OUTPUT_FILES.TIFF;
                scanCompressionDef = ScanCompression.MR;
            } else if ("jpeg".equalsIgnoreCase(g_outputFormat)) {
                outputFlavorDef = OUTPUT_FILES.JPEG;
                scanCompressionDef = ScanCompression.JPEG;
            } else if ("auto".equalsIgnoreCase(g_outputFormat)) {
                outputFlavorDef = OUTPUT_FILES.ACS;
                scanCompressionDef = ScanCompression.MMR;
            }
        } else {
            outputFlavorDef = OUTPUT_FILES.TIFF;
            scanCompressionDef = ScanCompression.MR;
        }

        // A colour choice applies only when the device reports colour capability and the flavor is
        // not TIFF; TIFF output and colourless devices are forced to monochrome.
        if (AbacusTracking.CAP_HAS_COLOR && outputFlavorDef != OUTPUT_FILES.TIFF) {
            scanChromaticityDef = ScanChromaticity.ACS;
            if ("auto".equalsIgnoreCase(g_outputColor)) {
                scanChromaticityDef = ScanChromaticity.ACS;
            } else if ("mono".equalsIgnoreCase(g_outputColor)) {
                scanChromaticityDef = ScanChromaticity.MONOCHROME;
            } else if ("color".equalsIgnoreCase(g_outputColor)) {
                scanChromaticityDef = ScanChromaticity.COLOR;
            }
        } else {
            scanChromaticityDef = ScanChromaticity.MONOCHROME;
        }

        // TIFF is scanned at 1 bit per pixel and every other flavor at 8.
        if (outputFlavorDef == OUTPUT_FILES.TIFF) {
            scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_1;
        } else {
            scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_8;
        }

        scanResolutionDef = 300;
        // Accepts 200 to 600 inclusive and otherwise falls back to 300. For example, 150 becomes
        // 300 and 400 stays 400. ScanResolutionIndex has entries only for 300, 400 and 600.
        if (g_outputResolution >= 200 && g_outputResolution <= 600) {
            scanResolutionDef = g_outputResolution;
        }

        scanSidesDef = ScanSides.LEFT_FEED_ONE_SIDED;
        // "leftone", or any unrecognised or null value, gives left-feed one-sided; no g_inputFeed
        // value selects duplex.
        if ("bottomone".equalsIgnoreCase(g_inputFeed)) {
            scanSidesDef = ScanSides.BOTTOM_FEED_ONE_SIDED;
        } else if ("leftone".equalsIgnoreCase(g_inputFeed)) {
            scanSidesDef = ScanSides.LEFT_FEED_ONE_SIDED;
        } else if ("one".equalsIgnoreCase(g_inputFeed)) {
            scanSidesDef = ScanSides.ONE_SIDED;
        } else if ("rightone".equalsIgnoreCase(g_inputFeed)) {
            scanSidesDef = ScanSides.RIGHT_FEED_ONE_SIDED;
        }

        // Only manual mode gets an explicit size, letter, which checkStaticStatus treats as proof
        // of an original on the platen. autoSetScanSourceMode can still change the mode at load
        // time.
        scanSourceModeDef = ScanSourceMode.ADF_MODE;
        scanMediaSizeDef = null;
        if ("sadf".equalsIgnoreCase(g_inputMode)) {
            scanSourceModeDef = ScanSourceMode.SADF_MODE;
        } else if ("manual".equalsIgnoreCase(g_inputMode)) {
            scanSourceModeDef = ScanSourceMode.MANUAL_MODE;
            scanMediaSizeDef = MediaSizeName.NA_LETTER;
        }

        // "ocr" selects OCR_TYPE, which the Text and Index methods below report the same way as
        // text.
        scanOrgTypeDef = ScanOrgType.MIXED_TYPE;
        if ("photo".equalsIgnoreCase(g_inputType)) {
            scanOrgTypeDef = ScanOrgType.PHOTO_TYPE;
        } else if ("text".equalsIgnoreCase(g_inputType)) {
            scanOrgTypeDef = ScanOrgType.TEXT_TYPE;
        } else if ("ocr".equalsIgnoreCase(g_inputType)) {
            scanOrgTypeDef = ScanOrgType.OCR_TYPE;
        }

        scanCompressionLevelDef = ScanPdfCompressibility.HIGH_PDF;

        // Copied unchanged; loadScanAttributes acts only on 0 and 1.
        scanOrgMixedSize = g_inputMixedSize;
    }



    /**
     * Returns 0 when there is no size, 3 for ledger, 2 for legal and 1 for any other size.
     * loadScanAttributes picks "SEF" for values above 1.
     */
    public int ScanMediaIndex() {
        if (scanMediaSizeDef == null)
            return 0;
        if (scanMediaSizeDef == MediaSizeName.LEDGER)
            return 3;
        if (scanMediaSizeDef == MediaSizeName.NA_LEGAL)
            return 2;
        return 1;
    }

    /**
     * Returns 2 for manual, 1 for SADF, and 0 for ADF or any other mode.
     */
    public int ScanSourceModeIndex() {
        if (scanSourceModeDef == ScanSourceMode.MANUAL_MODE) {
            return 2;
        } else if (scanSourceModeDef == ScanSourceMode.SADF_MODE) {
            return 1;
        }
        return 0;
    }

    /**
     * Any type other than mixed or photo, OCR included, gets the text label.
     */
    public String ScanOrgTypeText() {
        if (scanOrgTypeDef == ScanOrgType.MIXED_TYPE) {
            return AbacusTracking.Resources.getString("LABEL_ORGTYPE_MIXED");
        } else if (scanOrgTypeDef == ScanOrgType.PHOTO_TYPE) {
            return AbacusTracking.Resources.getString("LABEL_ORGTYPE_PHOTO");
        } else {
            return AbacusTracking.Resources.getString("LABEL_ORGTYPE_TEXT");
        }
    }

    /**
     * Returns 2 for mixed, 1 for photo, and 0 for text, OCR or anything else.
     */
    public int ScanOrgTypeIndex() {
        if (scanOrgTypeDef == ScanOrgType.MIXED_TYPE) {
            return 2;
        } else if (scanOrgTypeDef == ScanOrgType.PHOTO_TYPE) {
            return 1;
        }
        return 0;
    }

    /**
     * ACS, the auto colour setting, falls through to the auto label.
     */
    public String ScanColorText() {
        if (scanChromaticityDef == ScanChromaticity.COLOR)
            return AbacusTracking.Resources.getString("LABEL_COLOR");
        else if (scanChromaticityDef == ScanChromaticity.MONOCHROME)
            return AbacusTracking.Resources.getString("LABEL_MONO");
        return AbacusTracking.Resources.getString("LABEL_AUTO");
    }

    /**
     * Returns 1 for colour, 2 for monochrome, and 0 for ACS.
     */
    public int ScanColorIndex() {
        if (scanChromaticityDef == ScanChromaticity.COLOR)
            return 1;
        else if (scanChromaticityDef == ScanChromaticity.MONOCHROME)
            return 2;
        return 0;
    }

    public String ScanSidesText() {
        if (scanSidesDef == ScanSides.TUMBLE)
            return AbacusTracking.Resources.getString("LABEL_FEED_ONESIDED");
        else if (scanSidesDef == ScanSides.DUPLEX)
            return AbacusTracking.Resources.getString("LABEL_FEED_TWOSIDED");
        return AbacusTracking.Resources.getString("LABEL_FEED_ONESIDED");
    }

    /**
     * Returns 2 for TUMBLE, 1 for DUPLEX, and 0 for every other value, including the one-sided
     * feed modes chosen by setDefaultScanAttributes.
     */
    public int ScanSidesIndex() {
        if (scanSidesDef == ScanSides.TUMBLE)
            return 2;
        else if (scanSidesDef == ScanSides.DUPLEX)
            return 1;
        return 0;
    }

    /**
     * ACS is labelled "TIFF/JPG" from major version 7 because pages are then found as either type.
     * The PDF flavors fall through to "PDF".
     */
    public String ScanOutputText() {
        if (AbacusTracking.DSDK_VERSION_MAJOR >= 7 && outputFlavorDef == OUTPUT_FILES.ACS) {
            return "TIFF/JPG";
        } else if (outputFlavorDef == OUTPUT_FILES.TIFF) {
            return "TIFF";
        } else if (outputFlavorDef == OUTPUT_FILES.JPEG) {
            return "JPEG";
        }
        return "PDF";
    }

    /**
     * Returns 1 for TIFF, 2 for JPEG, and 0 for the PDF flavors and ACS.
     */
    public int ScanOutputIndex() {
        if (outputFlavorDef == OUTPUT_FILES.TIFF) {
            return 1;
        } else if (outputFlavorDef == OUTPUT_FILES.JPEG) {
            return 2;
        }
        return 0;
    }


    /**
     * MMR is labelled "Auto" because setDefaultScanAttributes pairs it with ACS output.
     * Compressions not listed, such as JPEG2000, give "Unknown".
     */
    public String ScanCompressText() {
        if (scanCompressionDef == ScanCompression.HCPDF) {
            return "PDF";
        } else if (scanCompressionDef == ScanCompression.JPEG) {
            return "JPG";
        } else if (scanCompressionDef == ScanCompression.MMR) {
            return "Auto";
        } else if (scanCompressionDef == ScanCompression.MR) {
            return "TIFF";
        }

        return "Unknown";
    }

    public String ScanPDFCompressText() {
        if (scanCompressionLevelDef == ScanPdfCompressibility.HIGH_PDF) {
            return "High";
        }
        return "Standard";
    }

    /**
     * Returns 0 for HIGH_PDF and 1 for any other level.
     */
    public int ScanPDFCompressIndex() {
        if (scanCompressionLevelDef == ScanPdfCompressibility.HIGH_PDF) {
            return 0;
        }
        return 1;
    }


    public String ScanPixelDepthText() {
        if (scanPixelDepthDef == ScanPixelDepth.DEPTH_BITS_1) {
            return "1 bit";
        }
        return "8 bit";
    }

    public String ScanResolutionText() {
        return scanResolutionDef + " dpi";
    }

    /**
     * Returns 3, 2 or 1 for 600, 400 or 300 dpi, and 0 for any other value, such as 200 or 500.
     */
    public int ScanResolutionIndex() {
        switch (scanResolutionDef) {
            case 600:
                return 3;
            case 400:
                return 2;
            case 300:
                return 1;
        }
        return 0;
    }


    /**
     * Auto colour is paired with MMR at 8 bits. The flavor switches to ACS only from major version
     * 7; on older versions the current flavor is kept.
     */
    public void setColorAuto() {
        scanChromaticityDef = ScanChromaticity.ACS;
        if (AbacusTracking.DSDK_VERSION_MAJOR >= 7) {
            outputFlavorDef = OUTPUT_FILES.ACS;
        }
        scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_8;
        scanCompressionDef = ScanCompression.MMR;
    }

    /**
     * From auto colour on major version 7 or later, this switches to PDF output: plain PDF with
     * JPEG2000 from version 15, high-compression PDF before that. A TIFF flavor is then turned
     * into JPEG. For example, TIFF in MONOCHROME skips the first block and ends as JPEG/JPEG in
     * COLOR, and ACS on version 12 ends as HCPDF.
     */
    public void setColorColor() {
        if (AbacusTracking.DSDK_VERSION_MAJOR >= 7 && scanChromaticityDef == ScanChromaticity.ACS) {
            scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_8;
            if (AbacusTracking.DSDK_VERSION_MAJOR >= 15) {
                setOutputType(OUTPUT_FILES.PDF);
                scanCompressionDef = ScanCompression.JPEG2000;
            } else {
                setOutputType(OUTPUT_FILES.HCPDF);
                scanCompressionDef = ScanCompression.HCPDF;
            }
        }
        if (outputFlavorDef == OUTPUT_FILES.TIFF) {
            outputFlavorDef = OUTPUT_FILES.JPEG;
            scanCompressionDef = ScanCompression.JPEG;
        }
        scanChromaticityDef = ScanChromaticity.COLOR;
        scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_8;
    }

    /**
     * Ends in 1-bit monochrome. Leaving auto colour on version 7 or later, or leaving any non-TIFF
     * flavor, switches to TIFF with MR. A flavor that is already TIFF keeps its current
     * compression.
     */
    public void setColorBW() {
        if (AbacusTracking.DSDK_VERSION_MAJOR >= 7 && scanChromaticityDef == ScanChromaticity.ACS) {
            scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_1;
            scanCompressionDef = ScanCompression.MR;
            outputFlavorDef = OUTPUT_FILES.TIFF;
        } else if (outputFlavorDef != OUTPUT_FILES.TIFF) {
            outputFlavorDef = OUTPUT_FILES.TIFF;
            scanCompressionDef = ScanCompression.MR;
        }
        scanChromaticityDef = ScanChromaticity.MONOCHROME;
        scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_1;
    }

    /**
     * The flavor depends on the version, as in setColorColor. Monochrome is raised to colour
     * because PDF output is set to 8 bits here, while ACS is left unchanged.
     */
    public void setOutputPDF() {
        if (AbacusTracking.DSDK_VERSION_MAJOR >= 15) {
            setOutputType(OUTPUT_FILES.PDF);
            scanCompressionDef = ScanCompression.JPEG2000;
        } else {
            setOutputType(OUTPUT_FILES.HCPDF);
            scanCompressionDef = ScanCompression.HCPDF;
        }
        scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_8;
        if (scanChromaticityDef == ScanChromaticity.MONOCHROME) {
            scanChromaticityDef = ScanChromaticity.COLOR;
        }
    }

    /**
     * TIFF is 1-bit, so colour is lowered to monochrome; ACS is left unchanged.
     */
    public void setOutputTIFF() {
        setOutputType(OUTPUT_FILES.TIFF);
        scanCompressionDef = ScanCompression.MR;
        scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_1;
        if (scanChromaticityDef == ScanChromaticity.COLOR) {
            scanChromaticityDef = ScanChromaticity.MONOCHROME;
        }
    }

    /**
     * JPEG is 8-bit, so monochrome is raised to colour; ACS is left unchanged.
     */
    public void setOutputJPG() {
        setOutputType(OUTPUT_FILES.JPEG);
        scanCompressionDef = ScanCompression.JPEG;
        scanPixelDepthDef = ScanPixelDepth.DEPTH_BITS_8;
        if (scanChromaticityDef == ScanChromaticity.MONOCHROME) {
            scanChromaticityDef = ScanChromaticity.COLOR;
        }
    }

    public void setOrgTypeText() {
        scanOrgTypeDef = ScanOrgType.TEXT_TYPE;
    }

    public void setOrgTypePhoto() {
        scanOrgTypeDef = ScanOrgType.PHOTO_TYPE;
    }

    public void setOrgTypeMixed() {
        scanOrgTypeDef = ScanOrgType.MIXED_TYPE;
    }



    /**
     * Substitutes the current local time, formatted yyyyMMdd_hhmmss, for [$DATETIME$] in fmt
     * through DataManager.replaceAll. A null fmt, an exception from the substitution, or an empty
     * result all fall back to the bare timestamp with a trailing underscore, so the result is
     * never empty.
     */
    public String getFormattedFilename(String fmt) {

        String fileNameFormat = "";
        if (fmt != null) {
            try {
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd_hhmmss");

                fileNameFormat = DataManager.replaceAll(fmt, "[$DATETIME$]", sdf.format(new java.util.Date()));

            } catch (Exception de) {

            }
        }
        if ("".equals(fileNameFormat)) {
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd_hhmmss_");

            fileNameFormat = sdf.format(new java.util.Date());
        }
        return fileNameFormat;
    }




    /**
     * Returns the live set, not a copy. Changes made through it last only until the next
     * loadScanAttributes clears it.
     */
    public HashScanRequestAttributeSet getScanAttributes() {
        return attrSet;
    }

    /**
     * Changes only the flavor; the setOutput* methods set the matching compression and depth
     * alongside it.
     */
    public void setOutputType(ScanDocFlavor flavor) {
        this.outputFlavorDef = flavor;
    }

    public void getCaps() {
        ScanService service = ScanServiceLookup.lookupScanService(null, null);
        ScanDocFlavor[] flavors = service.getSupportedDocFlavors();
        for (int i = 0; i < flavors.length; i++)
            ;
    }

    /**
     * Returns the Text object current at call time; start() and the status checks later replace
     * it.
     */
    public Text getErrTitle() {
        return this.errTitle;
    }

    public Text[] getErrMessage() {
        return this.errMessage;
    }

    /**
     * A null or empty set is ignored; anything else is merged into attrSet until the next
     * loadScanAttributes clears it.
     */
    public void setAttributes(ScanRequestAttributeSet atr) {
        if ((atr != null) && !atr.isEmpty())
            attrSet.addAll(atr);
    }

    /**
     * Takes effect for jobs created later; start() copies the list onto each new job.
     */
    public void addScanJobListener(ScanJobListener listener) {
        synchronized (sync) {
            listeners.add(listener);
        }
    }

    /**
     * Removes the listener from the list only; a job that is already running keeps it until
     * destroy() detaches the listed ones.
     */
    public void removeScanJobListener(ScanJobListener listener) {
        synchronized (sync) {
            listeners.remove(listener);
        }
    }

    /**
     * Launches a job and returns true only when job.scan accepts it; on every false return
     * errTitle and errMessage hold the reason. The steps run in order: reset the messages, rebuild
     * the attributes (which also probes the source mode), build the request set, look up a service
     * for the flavor, create the output document, then, under sync, create the job, attach the
     * listeners, check the scanner state and scan.
     */
    public boolean start() {

        errTitle = new Text("");
        for (int i = 0; i < errMessage.length; i++) {
            errMessage[i] = new Text("");
        }

        loadScanAttributes();

        HashScanRequestAttributeSet aset = new HashScanRequestAttributeSet();

        // With thumbnails enabled the job pauses for confirmation, which delivers the
        // ThumbnailSource to JobThumbnailListener; with them disabled it does not pause.
        aset.add((AbacusTracking.CAP_GENERATE_THUMBNAIL ? ScanReqConfirm.PAUSE_ON : ScanReqConfirm.PAUSE_OFF));
        if ((attrSet != null) && !attrSet.isEmpty())
            aset.addAll(attrSet);

        // Monochrome scans with a non-TIFF flavor are requested as TIFF; this is why the file
        // lookup and merge methods expect .tiff pages for monochrome.
        ScanDocFlavor scanOutputFlavorType = outputFlavorDef;
        if (outputFlavorDef != OUTPUT_FILES.TIFF && scanChromaticityDef == ScanChromaticity.MONOCHROME){
            scanOutputFlavorType = OUTPUT_FILES.TIFF;
        }
        // The service is matched to both the flavor and the full request set; a null result is
        // reported as ERR_NO_SERVICE before any job exists.
        ScanService service = ScanServiceLookup.lookupScanService(scanOutputFlavorType, aset);
        if (service == null) {
            errTitle.setText("ERROR");
            errMessage[0].setText("ERR_NO_SERVICE");
            return false;
        }

        // The name is settled before OutputFiles is built, so every page of this job shares it.
        if ("".equals(filename)) {
            filename = getFormattedFilename(null);
        }
        OutputFiles outputfile = new OutputFiles(filepath, filename);
        SimpleScanDoc scanDoc = null;
        try {
            scanDoc = new SimpleScanDoc(outputfile, scanOutputFlavorType, null);
        } catch (ScanException e) {
            e.printStackTrace();
            errTitle.setText(AbacusTracking.Resources.getString("ERROR"));
            errMessage[0].setText(e.getClass().getName());
            errMessage[1].setText(e.getMessage());
            return false;
        }
        // The existing-job check and the job creation happen under one sync block, so two
        // concurrent starts cannot both create a job.
        synchronized (sync) {
            if (this.job != null) {
                errTitle.setText("ERROR");
                errMessage[0].setText("MSG_JOB_EXIST");
                return false;
            }

            job = service.createScanJob();

            // Added to each job so thumbnailSource tracks its pauses and the job field is released
            // when it ends.
            job.addScanJobListener(new JobThumbnailListener(this));

            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                job.addScanJobListener((ScanJobListener) it.next());
            }
            // The attribute set holds a ScanJobImpressionsCompleted entry starting at 0, which
            // ties the listener to that attribute.
            if (incrementListener != null) {
                HashScanJobAttributeSet lJobSet = new HashScanJobAttributeSet();
                lJobSet.add(new ScanJobImpressionsCompleted(0));
                job.addScanJobAttributeListener(incrementListener, lJobSet);
            }

            // If the scanner is busy, the cover is open or no original is found, the new job is
            // dropped by clearing the field, so a later start() is not blocked by it.
            boolean result = checkStaticStatus(service.getAttributes(), aset);
            if (!result) {
                this.job = null;
                return false;
            }

            try {
                // On success the job stays set until its callbacks clear it; on either kind of
                // failure it is cleared here.
                result = job.scan(scanDoc, aset);
                if (result) {
                    return true;
                }
                System.out.println("job.scan failed");
                errTitle.setText("");
                errMessage[0].setText("ERR_JOB_FAILED");
                this.job = null;
            } catch (ScanException e) {
                e.printStackTrace();
                errTitle.setText("ERROR");
                errMessage[0].setText(e.getClass().getName());
                errMessage[1].setText(e.getMessage());
                this.job = null;
            }
        }
        return false;
    }

    /**
     * Works only while the job is paused with a thumbnail source, and returns null otherwise. It
     * makes the SDK read all pages, asks for the thumbnail in filepath plus "thumbnail", and
     * returns the path that getThumbnailPath predicts. A false reply from the SDK is thrown as
     * IllegalExecException.
     */
    public String createThumbnail(int page, int size)
     throws IllegalExecException, IOException {

        String path = filepath.concat("thumbnail");
        boolean ret;

        synchronized (sync) {
            if (this.thumbnailSource == null)
                return null;
            this.thumbnailSource.getScannedAllPage();

            ThumbnailSystem ts = new ThumbnailSystem();
            ret = ts.reqCreateThumbnial(this.thumbnailSource, page, size, path);
        }

        if (ret)
            return getThumbnailPath(page, size, path);
        else
            throw new IllegalExecException("reqCreateThumbnial false.");
    }

    /**
     * Does nothing when no job is active; the same holds for cancelScanJob and continueScanJob
     * below.
     */
    public void endScanJob() {
        synchronized (sync) {
            if (this.job != null)
                this.job.endScanJob();
        }
    }

    protected void cancelScanJob() {
        synchronized (sync) {
            if (this.job != null) {
                this.job.cancelScanJob();
            }
        }
    }

    public void continueScanJob() {
        synchronized (sync) {
            if (this.job != null) {
                this.job.continueScanJob();
            }
        }
    }

    /**
     * Throws when there is no job. A job paused for thumbnails can always continue. Otherwise the
     * scanner must be STOPPED, or this throws, and the result comes from checkStopStatus, which
     * also fills the error texts.
     */
    public boolean canContinue() throws Exception {
        synchronized (sync) {
            if (this.job == null)
                throw new Exception("ScanJob is null.");

            if (this.thumbnailSource != null) {
                return true;
            } else {
                ScanService service = this.job.getScanService();
                ScannerState state = (ScannerState)
                    service.getAttribute(ScannerState.class);
                if (state != ScannerState.STOPPED) {
                    throw new Exception("ScanJob is not STOPPED.");
                }
                return checkStopStatus(service.getAttributes());
            }
        }
    }

    /**
     * Tears down the current job: it detaches the caller listeners and the increment listener,
     * then cancels a paused or STOPPED job or stops a PROCESSING one, with JobDestroyListener
     * attached. It then waits up to 450 ms on Monitor. It returns at once, without waiting, when
     * there is no job or the scanner is IDLE.
     */
    public void destroy()
      throws Exception {

        synchronized (sync) {
            if (this.job == null) {
                return;
            }
            // Only the caller listeners are removed, so JobThumbnailListener stays attached and
            // still clears thumbnailSource, job and filename as the cancel or stop completes.
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                job.removeScanJobListener((ScanJobListener) it.next());
            }
            if (incrementListener != null) {
                job.removeScanJobAttributeListener(incrementListener);
                incrementListener = null;
            }

            // A paused job is cancelled directly; JobDestroyListener also cancels it again if it
            // pauses or needs attention during teardown.
            if (this.thumbnailSource != null) {
                this.job.addScanJobListener(new JobDestroyListener(this));
                this.job.cancelScanJob();

            } else {

                ScannerState state = (ScannerState) this.job.getScanService().getAttribute(ScannerState.class);
                if (state == ScannerState.IDLE) {
                    return;
                }

                if (state == ScannerState.STOPPED) {
                    this.job.addScanJobListener(new JobDestroyListener(this));
                    this.job.cancelScanJob();

                } else if (state == ScannerState.PROCESSING) {
                    this.job.addScanJobListener(new JobDestroyListener(this));
                    this.job.stopScanJob();
                }
            }
        }
        // The wait happens outside the sync block, so listener callbacks that take sync can run
        // meanwhile. It ends at the first notifyAll or after 450 ms, whichever comes first.
        try {
            synchronized (Monitor) {
                Monitor.wait(450);
            }
        } catch (InterruptedException ex) {
            throw ex;
        }
    }

    /**
     * Builds the thumbnail path: size 1 gives the "-L" suffix and size 2 gives "-S", and the page
     * is zero-padded to five digits by MessageFormat. For example, page 3 at size 1 gives
     * path/name-00003-L.jpg.
     */
    private String getThumbnailPath(int page, int size, String path) {

        String sizeStr = null;
        if (size == 1) {
            sizeStr = "-L";
        } else if (size == 2) {
            sizeStr = "-S";
        }

        StringBuffer buf = new StringBuffer();
        buf.append(path).append(File.separator).append(this.filename).append("-").append("{0,number,00000}").append(sizeStr).append(".jpg");

        MessageFormat mf = new MessageFormat(buf.toString());
        Object[] param = new Object[1];
        param[0] = new Integer(page);
        String imagePath = mf.format(param);

        return imagePath;
    }

    /**
     * Checks the scanner before a scan. In order, it fails when the scanner is not IDLE, when the
     * cover is open, or when the lift-up warning is present. After that it requires an original in
     * the feeder (the ORIGINAL_SET report), an original on the platen (the ORIGINAL_LEFT warning),
     * or an explicit media size. A missing state attribute skips the idle test, and missing
     * reasons count as no original.
     */
    private boolean checkStaticStatus(ScanServiceAttributeSet ssas, ScanRequestAttributeSet sjas) {
        errTitle = new Text("");
        for (int i = 0; i < errMessage.length; i++)
            errMessage[i] = new Text("");

        Attribute sattr_state = ssas.get(ScannerState.class);
        if (sattr_state != null) {
            ScannerState state = (ScannerState) sattr_state;

            if (state != ScannerState.IDLE) {
                errTitle.setText("ERROR");
                errMessage[0].setText("WARN_NOT_IDLE");

                return false;
            }

        }

        Attribute sattr_reason = ssas.get(ScannerStateReasons.class);

        Set errorSet = null;
        Set warningSet = null;
        Set reportSet = null;

        if (sattr_reason != null) {
            ScannerStateReasons reasons = (ScannerStateReasons) sattr_reason;

            errorSet = reasons.scannerStateReasonSet(Severity.ERROR);
            warningSet = reasons.scannerStateReasonSet(Severity.WARNING);
            reportSet = reasons.scannerStateReasonSet(Severity.REPORT);
        }

        if ((errorSet != null) && errorSet.contains(ScannerStateReason.COVER_OPEN)) {
            errTitle.setText("ERR_COVER_OPEN");
            errMessage[0].setText("MSG_COVER_OPEN");
            return false;
        }

        if ((warningSet != null) && warningSet.contains(ScannerStateReason.LIFT_UP)) {
            errTitle.setText("WARN_LIFT_UP");
            errMessage[0].setText("MSG_LIFT_UP");
            return false;
        }

        ScanSourceMode sourcemode = ScanSourceMode.ADF_MODE;
        if (sjas.containsKey(ScanSourceMode.class)) {
            sourcemode = (ScanSourceMode) sjas.get(ScanSourceMode.class);
        }

        boolean bPlatenOK = true;
        boolean bADFOk = true;

        // Each flag is cleared when its reason is absent; for example, an empty report set with
        // ORIGINAL_LEFT present leaves only the platen flag true, which is enough to pass.
        if ((warningSet == null) || !warningSet.contains(ScannerStateReason.ORIGINAL_LEFT)) {
            bPlatenOK = false;
        }
        if ((reportSet == null) || !reportSet.contains(ScannerStateReason.ORIGINAL_SET)) {
            bADFOk = false;
        }
        // An explicit media size, as set for manual mode, counts as a loaded platen even when no
        // original was reported there.
        if (scanMediaSizeDef != null) {
            bPlatenOK = true;
        }
        if (!bADFOk && !bPlatenOK) {
            errTitle.setText("WARN_ORG_NOT_SET");
            errMessage[0].setText("MSG_ORG_NOT_SET");
            return false;
        }

        return true;
    }

    /**
     * Probes any scan service for the current reasons and sets the source mode: an original in the
     * feeder gives ADF mode and clears the media size, an original on the platen gives manual mode
     * and keeps the current size, and no original leaves both settings unchanged.
     */
    private boolean autoSetScanSourceMode() {
        ScanService service = ScanServiceLookup.lookupScanService(null, null);
        ScanServiceAttributeSet ssas = service.getAttributes();

        Attribute sattr_reason = ssas.get(ScannerStateReasons.class);

        Set errorSet = null;
        Set warningSet = null;
        Set reportSet = null;

        if (sattr_reason != null) {
            ScannerStateReasons reasons = (ScannerStateReasons) sattr_reason;

            errorSet = reasons.scannerStateReasonSet(Severity.ERROR);
            warningSet = reasons.scannerStateReasonSet(Severity.WARNING);
            reportSet = reasons.scannerStateReasonSet(Severity.REPORT);
        }

        boolean bPlatenOK = true;
        boolean bADFOk = true;

        if ((warningSet == null) || !warningSet.contains(ScannerStateReason.ORIGINAL_LEFT)) {
            bPlatenOK = false;
        }
        if ((reportSet == null) || !reportSet.contains(ScannerStateReason.ORIGINAL_SET)) {
            bADFOk = false;
        }
        if (bADFOk) {
            scanSourceModeDef = ScanSourceMode.ADF_MODE;
            scanMediaSizeDef = null;
            Logging.DebugWrite("original in adf");
        } else if (bPlatenOK) {
            scanSourceModeDef = ScanSourceMode.MANUAL_MODE;
            Logging.DebugWrite("original in glass");
        } else {
            Logging.DebugWrite("no original");
        }

        return true;
    }

    /**
     * Used by canContinue once the scanner is STOPPED. Any error reason returns false, with the
     * message for the first match among cover open, down, jam and other; other error reasons leave
     * the messages empty. The connecting and size-unknown warnings also return false. Other
     * warnings and the report reasons do not change the result.
     */
    private boolean checkStopStatus(ScanServiceAttributeSet ssas) {
        errTitle = new Text("");
        for (int i = 0; i < errMessage.length; i++)
            errMessage[i] = new Text("");

        Attribute sattr_reason = ssas.get(ScannerStateReasons.class);

        Set errorSet = null;
        Set warningSet = null;
        Set reportSet = null;

        if (sattr_reason != null) {
            ScannerStateReasons reasons = (ScannerStateReasons) sattr_reason;

            errorSet = reasons.scannerStateReasonSet(Severity.ERROR);
            warningSet = reasons.scannerStateReasonSet(Severity.WARNING);
            reportSet = reasons.scannerStateReasonSet(Severity.REPORT);
        }

        if ((errorSet != null) && errorSet.size() > 0) {
            if (errorSet.contains(ScannerStateReason.COVER_OPEN)) {
                errTitle.setText("ERR_COVER_OPEN");
                errMessage[0].setText("MSG_COVER_OPEN");
            } else if (errorSet.contains(ScannerStateReason.DOWN)) {
                errTitle.setText("ERR_DOWN");
                errMessage[0].setText("MSG_DEVICE_DOWN");
            } else if (errorSet.contains(ScannerStateReason.MEDIA_JAM)) {
                errTitle.setText("ERR_MEDIA_JAM");
                errMessage[0].setText("MSG_JAM");
            } else if (errorSet.contains(ScannerStateReason.OTHER)) {
                errTitle.setText("ERR_OTHER");
                errMessage[0].setText("MSG_UNKNOWN");
            }
            return false;
        }
        if ((warningSet != null) && warningSet.size() > 0) {
            if (warningSet.contains(ScannerStateReason.CONNECTING_TO_DEVICE)) {
                errTitle.setText("WARN_CONNECTING_TO_DEVICE");
                errMessage[0].setText("MSG_DEVICE_NOT_READY");
                return false;
            } else if (warningSet.contains(ScannerStateReason.ORG_SIZE_UNKNOWN)) {
                errTitle.setText("WARN_ORG_SIZE_UNKNOWN");
                errMessage[0].setText("MSG_ORG_SIZE_UNKNOWN");
                return false;
            } else if ((warningSet.contains(ScannerStateReason.DPX_ORIGINAL_LEFT)) || (warningSet.contains(ScannerStateReason.GLASS_DIRT)) || (warningSet.contains(ScannerStateReason.LIFT_UP)) || (warningSet.contains(ScannerStateReason.ORIGINAL_EXIST)) || (warningSet.contains(ScannerStateReason.ORIGINAL_LEFT))) {

            }
        }
        if ((reportSet != null) && reportSet.size() > 0) {
            if (!reportSet.contains(ScannerStateReason.ORIGINAL_SET)) {
            }
            if (reportSet.contains(ScannerStateReason.PAUSED)) {
            }
        }

        return true;
    }

    /**
     * Attached by start() to every job. It keeps owner.thumbnailSource in step with the job's
     * pauses and ends, and it releases the job when events stop. It takes owner.sync for each
     * update, as the owner's methods do.
     */
    private static class JobThumbnailListener extends ScanJobAdapter implements ScanJobReqConfirmListener {

        private final ScanFunction owner;

        private JobThumbnailListener(ScanFunction function) {
            this.owner = function;
        }

        /**
         * The pause hands over the source that createThumbnail uses and makes canContinue return
         * true.
         */
        public void scanJobReqConfirmPaused(ScanJobReqConfirmEvent ev) {
            synchronized (owner.sync) {
                owner.thumbnailSource = ev.getThumbnailSource();
            }
        }

        public void scanJobCanceled(ScanJobEvent ev) {
            synchronized (owner.sync) {
                owner.thumbnailSource = null;
            }
        }

        public void scanJobFailed(ScanJobEvent ev) {
            synchronized (owner.sync) {
                owner.thumbnailSource = null;
            }
        }

        public void scanJobCompleted(ScanJobEvent ev) {
            synchronized (owner.sync) {
                owner.thumbnailSource = null;
            }
        }

        /**
         * Clearing job is what lets the next start() proceed. filename is cleared too, so the next
         * job has no base name unless setBaseFilename is called again.
         */
        public void scanJobNoMoreEvents(ScanJobEvent ev) {
            synchronized (owner.sync) {
                owner.job = null;
                owner.filename = null;
            }
        }
    }

    /**
     * Attached by destroy() during teardown. It cancels the job if it pauses or needs attention,
     * and it wakes destroy's wait on owner.Monitor when the scan ends, is cancelled, fails,
     * completes or sends no more events.
     */
    private static class JobDestroyListener extends ScanJobAdapter implements ScanJobReqConfirmListener {

        private final ScanFunction owner;

        private JobDestroyListener(ScanFunction function) {
            this.owner = function;
        }

        public void scanJobReqConfirmPaused(ScanJobReqConfirmEvent ev) {
            ev.getScanJob().cancelScanJob();
        }

        public void scanJobRequiresAttention(ScanJobEvent ev) {
            ev.getScanJob().cancelScanJob();
        }

        public void scanJobScanEnd(ScanJobEvent ev) {
            synchronized (owner.Monitor) {
                owner.Monitor.notifyAll();
            }
        }

        public void scanJobCanceled(ScanJobEvent ev) {
            synchronized (owner.Monitor) {
                owner.Monitor.notifyAll();
            }
        }

        public void scanJobFailed(ScanJobEvent ev) {
            synchronized (owner.Monitor) {
                owner.Monitor.notifyAll();
            }
        }

        public void scanJobCompleted(ScanJobEvent ev) {
            synchronized (owner.Monitor) {
                owner.Monitor.notifyAll();
            }
        }

        public void scanJobNoMoreEvents(ScanJobEvent ev) {
            synchronized (owner.Monitor) {
                owner.Monitor.notifyAll();
            }
        }
    }
}
