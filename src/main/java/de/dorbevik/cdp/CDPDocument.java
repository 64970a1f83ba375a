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
	private static final String logTag = CDPDocument.class.getName() + ": ";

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
		StringBuilder content = new StringBuilder();
		// ISO-8859-1 maps each byte to one char and back, so any encoding survives the rewrite.
		InputStreamReader fileReader;
		OutputStreamWriter fileWriter;
		File correctlyFormattedFile = incorrectlyFormattedFilePointer;
		try {
			fileReader = new InputStreamReader(new FileInputStream(correctlyFormattedFile), StandardCharsets.ISO_8859_1);
			BufferedReader reader = new BufferedReader(fileReader);
			String line;
			while((line = reader.readLine()) != null){
				content.append(line).append('\n');
			}
			fileReader.close();
			reader.close();
			String xmlContent = content.toString();
			if(xmlContent.indexOf("<button") != -1){
				xmlContent = xmlContent.replace("<button", "<overlay type=\"button\"");
				xmlContent = xmlContent.replace("</button>", "</overlay>");
				if(!incorrectlyFormattedFilePointer.canWrite()){
					Log.e(logTag, "Can't save File. No write access");
					File editedFile = new File(incorrectlyFormattedFilePointer.getParent(), "editedDocument.xml");
					fileWriter = new OutputStreamWriter(new FileOutputStream(editedFile, false), StandardCharsets.ISO_8859_1);
					fileWriter.write(xmlContent);
					fileWriter.flush(); //Use flush()!
					fileWriter.close();
					correctlyFormattedFile = editedFile;
				}else{
					fileWriter = new OutputStreamWriter(new FileOutputStream(incorrectlyFormattedFilePointer, false), StandardCharsets.ISO_8859_1);
					fileWriter.write(xmlContent);
					fileWriter.flush(); //Use flush()!
					fileWriter.close();
				}
			}
			
		} catch (IOException e) {
			Log.e(logTag, "Exception"+e.getLocalizedMessage()+e.getStackTrace());
		}catch (Exception e){
			Log.e(logTag, "Exception"+e.getLocalizedMessage()+e.getStackTrace());
		}
		return correctlyFormattedFile;
	}
	
	private static File findXmlFile (String basePath) {
		File baseDir = new File(basePath);
		
		if (baseDir.isDirectory()) {
			File[] contents = baseDir.listFiles();
			for (int i = 0; i < contents.length; i++ ){
				if (contents[i].getName().contains(".xml")){
					return contents[i];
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
		return new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisk(false)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();
	}
	
	/**
	 * Load a Bitmap using the asynchronous Image Loader Library and then execute a callback code after successfully loading the Image
	 * @param document : Document whose base path contains the image
	 * @param displayIn :ImageButton the Image should be loaded in to 
	 * @param fileName : String with the filename of the to be displayed image with extension
	 * @param codeToRun @ :ExecuteAfterImageLoading class, which implements your callback code for the image loading
	 */
	public static void imageWithNameAsync(final CDPDocument document, final ImageButton displayIn, final String fileName, final ExecuteAfterImageLoading codeToRun){
		ImageLoader asyncImgLoader= ImageLoader.getInstance();
		final File fileToOpen =  CDPDocument.assetWithName(document.folderPath, fileName);
		if(fileToOpen == null || !fileToOpen.exists()){
			return ;
		}
		asyncImgLoader.displayImage("file://"+fileToOpen.getAbsolutePath(), displayIn, getOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // A retry keeps its count, so the retry limit holds.
                document.imageLoadingFailureListings.putIfAbsent("file://"+fileToOpen.getAbsolutePath(), 0);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.e(logTag, "imageWithName: loading Failed for uri:"+imageUri);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(document.imageLoadingFailureListings.containsKey(imageUri)){
                    document.imageLoadingFailureListings.remove(imageUri);
                }
                codeToRun.executeAfterSuccessfullyLoadingImage(loadedImage, fileToOpen.getAbsolutePath());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.w(logTag, "imageWithName: loading cancelled for uri:"+imageUri);
                Log.w(logTag, "ImageLoadingListings:"+document.imageLoadingFailureListings.toString());
                Log.w(logTag, "ImageLoadingListings Size:"+String.valueOf(document.imageLoadingFailureListings.size()));
                Log.w(logTag, "ImageURI:"+imageUri);
                if(document.imageLoadingFailureListings.containsKey(imageUri)){
                    Integer cancelledRetryCount = document.imageLoadingFailureListings.get(imageUri);
                    if(cancelledRetryCount < 4){
                        Log.w(logTag, "imageWithName: will reload for the "+cancelledRetryCount.toString()+" Time. For Image:"+imageUri);
                        cancelledRetryCount++;
                        document.imageLoadingFailureListings.put(imageUri, cancelledRetryCount);
                        asyncImgLoader.displayImage(imageUri, displayIn, getOptions(), this);
                    }else{
                        Log.e(logTag, "Failed to load Image. Got cancled"+cancelledRetryCount+" Times!");
                    }
                }else{
                    Log.e(logTag, "loaded Image not found?!? Maybe concurency problem.");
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
     * @param codeToRun @ :ExecuteAfterImageLoading class, which implements your callback code for the image loading
     */
    public static void imageWithNameAsync(final CDPDocument document, final String fileName, final ExecuteAfterImageLoading codeToRun){
        ImageLoader asyncImgLoader= ImageLoader.getInstance();
        final File fileToOpen =  CDPDocument.assetWithName(document.folderPath, fileName);
        if(fileToOpen == null || !fileToOpen.exists()){
            return ;
        }
        asyncImgLoader.loadImage("file://"+fileToOpen.getAbsolutePath(), getOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // A retry keeps its count, so the retry limit holds.
                document.imageLoadingFailureListings.putIfAbsent("file://"+fileToOpen.getAbsolutePath(), 0);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.e(logTag, "imageWithName: loading Failed for uri:"+imageUri);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(document.imageLoadingFailureListings.containsKey(imageUri)){
                    document.imageLoadingFailureListings.remove(imageUri);
                }
                codeToRun.executeAfterSuccessfullyLoadingImage(loadedImage, fileToOpen.getAbsolutePath());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.w(logTag, "imageWithName: loading cancelled for uri:"+imageUri);
                Log.w(logTag, "ImageLoadingListings:"+document.imageLoadingFailureListings.toString());
                Log.w(logTag, "ImageLoadingListings Size:"+String.valueOf(document.imageLoadingFailureListings.size()));
                Log.w(logTag, "ImageURI:"+imageUri);
                if(document.imageLoadingFailureListings.containsKey(imageUri)){
                    Integer cancelledRetryCount = document.imageLoadingFailureListings.get(imageUri);
                    if(cancelledRetryCount < 4){
                        Log.w(logTag, "imageWithName: will reload for the "+cancelledRetryCount.toString()+" Time. For Image:"+imageUri);
                        cancelledRetryCount++;
                        document.imageLoadingFailureListings.put(imageUri, cancelledRetryCount);
                        asyncImgLoader.loadImage(imageUri, getOptions(), this);

                    }else{
                        Log.e(logTag, "Failed to load Image. Got cancled"+cancelledRetryCount+" Times!");
                    }
                }else{
                    Log.e(logTag, "loaded Image not found?!? Maybe concurency problem.");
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
			Log.e(logTag, "Couldn't find XML at location, Aborting");
			return null;
		}
		
		xmlFile = fixButtonTags(xmlFile);
        SAXReader reader = new SAXReader();
        reader.setEncoding("UTF-8");

        Document doc;
		try {
			doc = reader.read(xmlFile);
		} catch (Exception e) {
            Log.e(logTag, "Exception:" + e.getLocalizedMessage());
            try {
                reader = new SAXReader();
                reader.setEncoding("ISO-8859-1");
                doc = reader.read(xmlFile);
            } catch (Exception e2) {
			    Log.e(logTag, "Exception"+e.getLocalizedMessage());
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

	public Bitmap imageWithName(String fileName, Boolean decodeBoundsOnly) {
        
		File fileToOpen = assetWithName(fileName);
        if (fileToOpen == null) {
        	return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        if(decodeBoundsOnly){
        	options.inJustDecodeBounds = true; //This doesnt Decode the Bitmap if only the height and width is needed
        } else {
        	options.inPreferredConfig = Bitmap.Config.RGB_565;
        	options.inPurgeable = true; //Lets the system purge the pixel memory when it needs it
        }
        
        return BitmapFactory.decodeFile(fileToOpen.getAbsolutePath(), options);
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
			Log.w(logTag, "WARNING, Page Index higher than Pages Array!, returning null");
		}
		return returnPage;
	}

    /**
     * Will parse the XML tree for page objects, create individual instances for each of them, which they add towards a returned list
     * This is the method for loading the page Information and adding it inside the document Object
     * @return  List<CDPPage>
     */
	public List<CDPPage> pages() {

		CDPPage page = null;
		Element pageElement;


		if (loadedPages == null) {
			loadedPages = new ArrayList<CDPPage>();
			for (Iterator i = mItemInfo.elementIterator(); i.hasNext();) {

				pageElement = (Element) i.next();
				if( pageElement.getName().equals("page")){
					page = new CDPPage( pageElement, this);
					loadedPages.add(page);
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
