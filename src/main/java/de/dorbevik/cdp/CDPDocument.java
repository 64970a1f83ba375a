package de.dorbevik.cdp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.dorbevik.cdp.general.ExecuteAfterImageLoading;
import de.dorbevik.cdp.interactive.CDPItem;
import de.dorbevik.cdp.interactive.CDPOverlay;
import de.dorbevik.cdp.interactive.CDPPage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class CDPDocument extends CDPItem {

	/**
	 * Log filter tag
	 */
	private static final String logTag2 = CDPDocument.class.getName() + ": ";

	private ArrayList<CDPPage> loadedPages;

	public Map<String, Integer> imageLoadingFailureListings = Collections.synchronizedMap(new HashMap<String, Integer>());
	private final String folderPath;
	public CDPDocument(Element e, String folderPath) {
		super(e, null);
		this.folderPath = folderPath;
	}
	
	/**
	 * Takes the XML File and checks it for "button" Tags. If found, replaces those with "overlay" tags and writes
	 * the result back to the File, or to "editedDocument.xml" next to it if the File isn't writable
	 * @param incorrectlyFormattedFilePointer Java File Pointer to the to be Corrected XML File (Check that it exists before)
	 * @return Returns the FilePointer to the correctly formatted File
	 */
	private static File fixButtonTags(File incorrectlyFormattedFilePointer){
		StringBuilder Out = new StringBuilder();
		// ISO-8859-1 maps each byte to one char and back, so any encoding survives the rewrite.
		InputStreamReader FR;
		OutputStreamWriter FW;
		File CorrectlyFormattedFile = incorrectlyFormattedFilePointer;
		try {
			FR = new InputStreamReader(new FileInputStream(CorrectlyFormattedFile), StandardCharsets.ISO_8859_1);
			BufferedReader Reader = new BufferedReader(FR);
			String Line;
			while((Line = Reader.readLine()) != null){
				Out.append(Line).append('\n');
			}
			FR.close();
			Reader.close();
			String XMLContent = Out.toString();
			if(XMLContent.indexOf("<button") != -1){
				XMLContent = XMLContent.replace("<button", "<overlay type=\"button\"");
				XMLContent = XMLContent.replace("</button>", "</overlay>");
				if(!incorrectlyFormattedFilePointer.canWrite()){
					Log.e(logTag2, "Can't save File. No write access");
					File editedFile = new File(incorrectlyFormattedFilePointer.getParent(), "editedDocument.xml");
					FW = new OutputStreamWriter(new FileOutputStream(editedFile, false), StandardCharsets.ISO_8859_1);
					FW.write(XMLContent);
					FW.flush(); //Use flush()!
					FW.close();
					CorrectlyFormattedFile = editedFile;
				}else{
					FW = new OutputStreamWriter(new FileOutputStream(incorrectlyFormattedFilePointer, false), StandardCharsets.ISO_8859_1);
					FW.write(XMLContent);
					FW.flush(); //Use flush()!
					FW.close();
				}
			}
			
		} catch (IOException e) {
			Log.e(logTag2, "Exception"+e.getLocalizedMessage()+e.getStackTrace());
		}catch (Exception e){
			Log.e(logTag2, "Exception"+e.getLocalizedMessage()+e.getStackTrace());
		}
		return CorrectlyFormattedFile;
	}
	
	private static File findXmlFile (String basePath) {
		File baseDir = new File(basePath);
		
		if (baseDir.isDirectory()) {
			File[] contents = baseDir.listFiles();
			for (int i = 0; i < contents.length; i++ ){
				if (contents[i].getName().contains(".xml")){
					final File xmlFileName2 = contents[i];
					return xmlFileName2;
				}
			}
		}
		return null;
	}
	
	public File assetWithName(String fileName) {
		return CDPDocument.assetWithName(folderPath, fileName);
	}
	
	/**
	 * @param base base path to the Asset
	 * @param fileName the file name of the Image, including extension
	 * @return Returns a Java File Pointer to the File, that's just a shortcut method
	 */
	public static File assetWithName(String base, String fileName) {
		File f = new File(base + "/" + fileName);
		
		if (!f.exists()) {
			return null;
		}
		return f;
	}
	
	/**
	 * 
	 * @return Base Path of the Document, without trailing slashes
	 */
	public String basePath() {
		return folderPath;
	}
	
	/**
	 * gives you the options, that might be useful for ImageLoading
	 * @return DisplayImageOptions
	 */
	public final static DisplayImageOptions getOptions() {
		DisplayImageOptions UILOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisk(false)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();
		return UILOptions;
	}
	
	/**
	 * Load a Bitmap using the asynchronous Image Loader Library and then execute a callback code after successfully loading the Image
	 * @param document : Document whose base path contains the image
	 * @param displayIn :ImageButton the Image should be loaded in to 
	 * @param fileName : String with the filename of the to be displayed image with extension
	 * @param CodeToRun @ :ExecuteAfterImageLoading class, which implements your callback code for the image loading
	 */
	public static void imageWithNameAsync(final CDPDocument document, final ImageButton displayIn, final String fileName, final ExecuteAfterImageLoading CodeToRun){
		ImageLoader asyncImgLoader= ImageLoader.getInstance();
		final File ToOpenFile =  CDPDocument.assetWithName(document.folderPath, fileName);
		if(ToOpenFile == null || !ToOpenFile.exists()){
			return ;
		}
		asyncImgLoader.displayImage("file://"+ToOpenFile.getAbsolutePath(), displayIn, getOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // A retry keeps its count, so the retry limit holds.
                document.imageLoadingFailureListings.putIfAbsent("file://"+ToOpenFile.getAbsolutePath(), 0);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.e(logTag2, "imageWithName: loading Failed for uri:"+imageUri);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(document.imageLoadingFailureListings.containsKey(imageUri)){
                    document.imageLoadingFailureListings.remove(imageUri);
                }
                CodeToRun.executeAfterSuccessfullyLoadingImage(loadedImage, ToOpenFile.getAbsolutePath());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.w(logTag2, "imageWithName: loading cancelled for uri:"+imageUri);
                Log.w(logTag2, "ImageLoadingListings:"+document.imageLoadingFailureListings.toString());
                Log.w(logTag2, "ImageLoadingListings Size:"+String.valueOf(document.imageLoadingFailureListings.size()));
                Log.w(logTag2, "ImageURI:"+imageUri);
                if(document.imageLoadingFailureListings.containsKey(imageUri)){
                    Integer CancledRetryCount = document.imageLoadingFailureListings.get(imageUri);
                    if(CancledRetryCount < 4){
                        Log.w(logTag2, "imageWithName: will reload for the "+CancledRetryCount.toString()+" Time. For Image:"+imageUri);
                        CancledRetryCount++;
                        document.imageLoadingFailureListings.put(imageUri, CancledRetryCount);
                        asyncImgLoader.displayImage(imageUri, displayIn, getOptions(), this);
                    }else{
                        Log.e(logTag2, "Failed to load Image. Got cancled"+CancledRetryCount+" Times!");
                    }
                }else{
                    Log.e(logTag2, "loaded Image not found?!? Maybe concurency problem.");
                    document.imageLoadingFailureListings.put(imageUri, 1);
                    asyncImgLoader.displayImage(imageUri, displayIn, getOptions(), this);
                }

            }
        });
	}


    /**
     * Load a Bitmap using the asynchronous Image Loader Library and then execute a callback code after successfully loading the Image
     * @param document : Document whose base path contains the image
     * @param fileName : String with the filename of the to be displayed image with extension
     * @param CodeToRun @ :ExecuteAfterImageLoading class, which implements your callback code for the image loading
     */
    public static void imageWithNameAsync(final CDPDocument document, final String fileName, final ExecuteAfterImageLoading CodeToRun){
        ImageLoader asyncImgLoader= ImageLoader.getInstance();
        final File ToOpenFile =  CDPDocument.assetWithName(document.folderPath, fileName);
        if(ToOpenFile == null || !ToOpenFile.exists()){
            return ;
        }
        asyncImgLoader.loadImage("file://"+ToOpenFile.getAbsolutePath(), getOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // A retry keeps its count, so the retry limit holds.
                document.imageLoadingFailureListings.putIfAbsent("file://"+ToOpenFile.getAbsolutePath(), 0);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.e(logTag2, "imageWithName: loading Failed for uri:"+imageUri);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(document.imageLoadingFailureListings.containsKey(imageUri)){
                    document.imageLoadingFailureListings.remove(imageUri);
                }
                CodeToRun.executeAfterSuccessfullyLoadingImage(loadedImage, ToOpenFile.getAbsolutePath());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.w(logTag2, "imageWithName: loading cancelled for uri:"+imageUri);
                Log.w(logTag2, "ImageLoadingListings:"+document.imageLoadingFailureListings.toString());
                Log.w(logTag2, "ImageLoadingListings Size:"+String.valueOf(document.imageLoadingFailureListings.size()));
                Log.w(logTag2, "ImageURI:"+imageUri);
                if(document.imageLoadingFailureListings.containsKey(imageUri)){
                    Integer CancledRetryCount = document.imageLoadingFailureListings.get(imageUri);
                    if(CancledRetryCount < 4){
                        Log.w(logTag2, "imageWithName: will reload for the "+CancledRetryCount.toString()+" Time. For Image:"+imageUri);
                        CancledRetryCount++;
                        document.imageLoadingFailureListings.put(imageUri, CancledRetryCount);
                        asyncImgLoader.loadImage(imageUri, getOptions(), this);

                    }else{
                        Log.e(logTag2, "Failed to load Image. Got cancled"+CancledRetryCount+" Times!");
                    }
                }else{
                    Log.e(logTag2, "loaded Image not found?!? Maybe concurency problem.");
                    document.imageLoadingFailureListings.put(imageUri, 1);
                    asyncImgLoader.loadImage(imageUri, getOptions(), this);
                }

            }
        });
    }
	
	/**
	 * Method for Loading the document, should be used to invoke this class
	 * @param basePath folder containing the document XML
	 * @return  CDPDocument
	 */
	public static CDPDocument loadDocument(String basePath) throws DocumentException {
        File xmlFile;
		CDPDocument document = null;

        File testFile = new File(basePath + "/document.xml");
        if (testFile.exists() && testFile.isFile()) {
            xmlFile = testFile;
        } else {
            xmlFile = findXmlFile(basePath);
        }

		if (xmlFile == null || !xmlFile.exists()) {
			Log.e(logTag2, "Couldn't find XML at location, Aborting");
			return null;
		}
		
		xmlFile = fixButtonTags(xmlFile);
        SAXReader reader = new SAXReader();
        reader.setEncoding("UTF-8");

        Document doc;
		try {
			doc = reader.read(xmlFile);
		} catch (Exception e) {
            Log.e(logTag2, "Exception:" + e.getLocalizedMessage());
            try {
                reader = new SAXReader();
                reader.setEncoding("ISO-8859-1");
                doc = reader.read(xmlFile);
            } catch (Exception e2) {
			    Log.e(logTag2, "Exception"+e.getLocalizedMessage());
			    return document;
            }
		}
		
		
		document = new CDPDocument(doc.getRootElement(), basePath);
		
		return document;
	}
	
	public int brandId() {
		return Integer.parseInt(mItemInfo.attributeValue("brandId"));
	}
	
	public String category() {
		return mItemInfo.attributeValue("category");
	}

	public String fileName() {
		return mItemInfo.attributeValue("fileName");
	}
	
	/**
	 * Tries to find the Overlay CDPItem by its name
	 * @param name Name of the Overlay to looks for
	 * @return CDPOverlay
	 */
    public CDPOverlay findOverlayByName(String name){
    	CDPOverlay foundOverlay = null;
    	for (CDPPage currentPage : pages()){
    		foundOverlay = currentPage.findOverlayByName(name);
    		if (foundOverlay != null) {
    			return foundOverlay;
    		}
    	}
    	return null;
    }
	

	
	public String ident() {
		return mItemInfo.attributeValue("ident");
	}

	public Bitmap imageWithName(String fileName, Boolean ReturnNullOnError) {
        
		File ToOpenFile = assetWithName(fileName);
        if (ToOpenFile == null) {
        	return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        if(ReturnNullOnError){
        	options.inJustDecodeBounds = true; //This doesnt Decode the Bitmap if only the height and width is needed
        } else {
        	options.inPreferredConfig = Bitmap.Config.RGB_565;
        	options.inPurgeable = true; //Lets the system purge the pixel memory when it needs it
        }
        
        Bitmap ReturnBitmap = BitmapFactory.decodeFile(ToOpenFile.getAbsolutePath(), options);
        
		return ReturnBitmap;
	}

	public String issueNumber() {
		return mItemInfo.attributeValue("issueNumber");
	}

	public String name() {
		return mItemInfo.attributeValue("name");
	}
	
	public int numberOfPages() {
		return Integer.parseInt(mItemInfo.attributeValue("numberOfPages"));
	}
	
	/**
	 * Searches for the loaded CDPPage Object, that corresponds to this pageNumber/Index
	 * @param pageNumber: Page Index/Number, of the page you want to look for
	 * @return CDPPage object
	 */
	public CDPPage pageAtIndex(int pageNumber) {
		CDPPage returnPage = null;
		if(pageNumber < pages().size()){
			returnPage = pages().get(pageNumber);
		} else {
			Log.w(logTag2, "WARNING, Page Index higher than Pages Array!, returning null");
		}
		return returnPage;
	}

    /**
     * Will parse the XML tree for page objects, create individual instances for each of them, which they add towards a returned list
     * This is the method for loading the page Information and adding it inside the document Object
     * @return  List<CDPPage>
     */
	public List<CDPPage> pages() {

		CDPPage objCPDPage = null;
		Element objItemInfo;


		if (loadedPages == null) {
			loadedPages = new ArrayList<CDPPage>();
			for (Iterator i = mItemInfo.elementIterator(); i.hasNext();) {

				objItemInfo = (Element) i.next();
				if( objItemInfo.getName().equals("page")){
					objCPDPage = new CDPPage( objItemInfo, this);
					loadedPages.add(objCPDPage);
				}
			}

		}

		return loadedPages;
	}
	
	public String pdfFilePath() {
		return folderPath + "/document.pdf";
	}
	
	public int year() {
		return Integer.parseInt(mItemInfo.attributeValue("year"));
	}
	
}
