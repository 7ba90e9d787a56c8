/*
 * Builds a claim report PDF from the claim data held on the host HomeActivity and writes it to one
 * fixed path on external storage. It then lets the user preview that file, email it, or keep the
 * claim as a database draft. onCreate prepares the fonts. onCreateView opens an iText Document on
 * the file, and addContent walks the header, vehicle, driver, damage, scene, other-vehicle and
 * photo sections, each appending to a shared Paragraph. Preview and both send actions read the
 * same path. Done either archives the sent report or asks whether to keep a draft, and every
 * finishing branch empties the fragment back stack.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.activities.ReportPreviewActivity;
import co.nz.selrarix.claim4car.database.SqlQuery;
import co.nz.selrarix.claim4car.models.AccidentDetailsModel;
import co.nz.selrarix.claim4car.models.ClaimModel;
import co.nz.selrarix.claim4car.models.DriverModel;
import co.nz.selrarix.claim4car.models.OtherVehicleModel;
import co.nz.selrarix.claim4car.models.SendDrafts;
import co.nz.selrarix.claim4car.models.VehicleModel;
import co.nz.selrarix.claim4car.utils.Utils;
import co.nz.selrarix.claim4car.views.RobotoBoldButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;

public class ReportFragment extends TowerBaseFragment implements View.OnClickListener {
	
	// Variables
	private HomeActivity mHomeActivity;
	
	private PdfWriter mWriter;
	/**
	 * One output path is shared by generation, preview, both send intents and the rename after
	 * sending, so each newly created view overwrites the previous report here.
	 */
	private static String FILE = Environment.getExternalStorageDirectory() + File.separator + "Claim4Car" + File.separator + "Claim4Car.pdf";
	
	// Fonts
	private BaseFont mGeorgiaBoldFont;
	private BaseFont mHelveticalNeueBoldFont;
	private BaseFont mHelveticalNeueFont;
	
	private BaseColor blueColor;
	
	/**
	 * These are derived in onCreate from the three base fonts and the dark blue colour, and are
	 * used by every section builder when the view is created.
	 */
	private Font mTitleFont;
	private Font mSubTitleFont;
	private Font mSupFont;
	private Font mKeyTextFont;
	private Font mTableFont;
	private Font mFooterFont;
	
	//Views
	private RobotoBoldButton mPreviewReport;
	private RobotoBoldButton mSendToTower;
	private RobotoBoldButton mSendToOther;
	private ImageView mProgressBar;
	private MenuItem mDone;
	private View mDoneView;
	
	/**
	 * Set when Done is handled, so repeated taps cannot open a second dialog. Every button that
	 * closes the confirmation or thanks dialog clears it again.
	 */
	private boolean doneClick = false;
	/**
	 * Created by confirmSaveDraft. The yes, no and cancel branches of onClick call cancel on it,
	 * so they rely on that dialog having been shown first.
	 */
	private Dialog confirmDlg;
	private RobotoBoldButton yesButton;
	private RobotoBoldButton noButton;
	private RobotoBoldButton cancelButton;
	

		@Override
		public void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			
			// Without this call onCreateOptionsMenu is not invoked, and the Done item would never
			// appear.
			setHasOptionsMenu(true);
			// The cast requires the host to be a HomeActivity. Every section of the report and the
			// draft reads its claim data from this activity's fields.
			mHomeActivity = (HomeActivity)getActivity();
			
			try {
				// Fonts
				mGeorgiaBoldFont = BaseFont.createFont("assets/Georgia Bold.ttf", "Cp1252", BaseFont.EMBEDDED);
				mHelveticalNeueBoldFont = BaseFont.createFont("assets/HelveticaNeueBold.ttf", "Cp1252", BaseFont.EMBEDDED);
				mHelveticalNeueFont= BaseFont.createFont("assets/HelveticaNeue.ttf", "Cp1252", BaseFont.EMBEDDED);
				blueColor = new BaseColor(0,0,102);
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			mTitleFont = new Font(mGeorgiaBoldFont, 24, Font.NORMAL, blueColor);
			mSubTitleFont = new Font(mHelveticalNeueBoldFont, 17, Font.NORMAL, BaseColor.BLACK);
			mSupFont = new Font(mGeorgiaBoldFont, 12, Font.NORMAL, blueColor);
			mKeyTextFont = new Font(mHelveticalNeueBoldFont, 13, Font.NORMAL, BaseColor.BLACK);
			mTableFont = new Font(mHelveticalNeueFont, 13, Font.NORMAL, BaseColor.BLACK);
			mFooterFont = new Font(mHelveticalNeueFont, 12, Font.NORMAL, BaseColor.BLACK);
			
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			// The report is generated below on every view creation, before the fragment is shown,
			// so preview and send always see the latest claim data.
			View contentView = inflater.inflate(R.layout.report_fragment, null);
			
			mProgressBar = (ImageView) contentView.findViewById(R.id.progress_bar);
			mPreviewReport = (RobotoBoldButton) contentView.findViewById(R.id.preview_report_button);
			mSendToTower = (RobotoBoldButton) contentView.findViewById(R.id.send_to_tower_button);
			mSendToOther = (RobotoBoldButton) contentView.findViewById(R.id.send_to_other_button);
			
			// The stolen-or-burnt flow has fewer steps, so it swaps in its own step-three progress
			// image.
			if(mHomeActivity.isVehicleStolenOrBurnt) {
				mProgressBar.setImageResource(R.drawable.processbar_stolen_step3);
            }
			
			mPreviewReport.setOnClickListener(this);
			mSendToTower.setOnClickListener(this);
			mSendToOther.setOnClickListener(this);
			
			// Declared outside the try so the catch block can still close the stream after a
			// failure part way through writing.
			FileOutputStream out = null;
			try
	        {
	            Document document = new Document();
	            out = new FileOutputStream(FILE);
	            mWriter = PdfWriter.getInstance(document, out);
	            // Margins are left 65, right 65, top 20 and bottom 20 points. addFooter reads the
	            // bottom margin through document.bottom().
	            document.setMargins(65, 65, 20, 20);
	            document.open();
	            addMetaData(document);
	            // addContent dereferences the activity's vehicle, driver, accident and
	            // other-vehicle fields. A null there throws, and the broad catch below handles it
	            // like any other failure.
	            addContent(document);
	            // Closing the document completes the PDF structure. Before this point the file on
	            // disk is not a usable report.
	            document.close();
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	            try {
	            	// A failure while closing is ignored, because the file is deleted on the next
	            	// line anyway.
	            	if(out != null) out.close();
	            } catch (IOException closeFailed) {
	            }
	            // A partial or earlier report must not be previewed or sent
	            new File(FILE).delete();
	            Utils.showDialogOk("Report not created", "The claim report could not be created.", getActivity());
	        }
			
			return contentView;
		}
		
		@Override
		public void onStart() {
			super.onStart();
			
		}
		
		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
		{
			// The custom Done view is inflated once and reused whenever the menu is rebuilt,
			// keeping the same click listener.
			if(mDoneView == null)
			{
				LayoutInflater inflaterDone = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				mDoneView = inflaterDone.inflate( R.layout.done_menu, null );
				mDoneView.setOnClickListener(this);
			}
			// Adding only to an empty menu prevents a second Done item when the options menu is
			// created again.
			if(menu.size() == 0)
			{
				mDone = menu.add(Menu.NONE, R.id.done, 1, "Done");
				// With an action view set, taps land on mDoneView and are routed to onClick rather
				// than to onOptionsItemSelected.
				mDone.setActionView( mDoneView );
				mDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			// This path shows the thanks dialog directly, without the isDraftSend check or the
			// doneClick guard that onClick applies.
			if(item.getItemId() == R.id.done)
			{
				showThanksMessage();
			}

			else if(item.getItemId() == android.R.id.home)
			{
				// The home button pops only this one fragment, unlike the finishing branches that
				// clear the whole stack.
				getActivity().getSupportFragmentManager().popBackStack();
			}
			return super.onOptionsItemSelected(item);
		}

		@SuppressLint("NewApi")
		@Override
		public void onResume() {
			super.onResume();
			getSherlockActivity().getSupportActionBar().setTitle(R.string.title_report);
		}

		@Override
		public void onClick(View v) {
			// One listener serves the three report buttons, the Done view and the three buttons of
			// the confirmation dialog. Each is matched by object identity.
			if(v == mPreviewReport)
			{
				previewContent();			
			}
			else if(v == mSendToTower)
			{
				sendToTower();
			}
			else if(v == mSendToOther)
			{
				sendToOther();
			}
			else if(v == mDoneView)
			{
				if(!doneClick)
				{
					doneClick = true;
					// isDraftSend is set by either send method. A report that was handed to a mail
					// app goes to the thanks dialog; otherwise the user is asked about keeping a
					// draft.
					if(mHomeActivity.isDraftSend) {
						showThanksMessage();
					} else {
						confirmSaveDraft();
					}
				}
			}
			else if(v == yesButton)
			{
				doneClick = false;
				saveDraft();
			}
			else if(v == noButton) {
				
				doneClick = false;
				// When an existing draft is being edited, choosing No removes it before the flow
				// is abandoned.
				if(mHomeActivity.currentClaim != null) {
					SqlQuery.deleteClaimDraftsTable(mHomeActivity.currentClaim);
				}
				confirmDlg.cancel();
				// popBackStack queues one pop per call, so calling it once per entry empties the
				// stack. For example, 3 entries lead to 3 queued pops.
				int backStackCount = mHomeActivity.getSupportFragmentManager().getBackStackEntryCount();
			    for (int i = 0; i < backStackCount; i++) {
			    	mHomeActivity.getSupportFragmentManager().popBackStack();
			    }
			}
			else if(v == cancelButton)
			{
				doneClick = false;
				confirmDlg.cancel();
			}
		}

		private static void addMetaData(Document document)
	    {
	        document.addTitle("NORTHGATE Claim4Car Report");
	        document.addSubject("Claim4Car accident report");
	    }

	    /**
	     * In the stolen-or-burnt case the content is header, vehicle, driver and scene in one
	     * flow. An accident adds the damage image, then a page break, then scene, other vehicles
	     * and photos.
	     */
	    private void addContent(Document document) throws DocumentException
	    {
	    	Paragraph preface = new Paragraph();
	    	// Five blank paragraphs leave space above the title at the top of the first page.
	    	addEmptyLine(preface, 5);
	    	
	    	if(mHomeActivity.isVehicleStolenOrBurnt)
	    	{
		    	addStolenHeader(preface);
	    	}
	    	else
	    	{
		    	addAccidentHeader(preface);
	    	}
	    	
	    	addEmptyLine(preface, 1);	    	
	    	addVehicleDetails(preface);	    	
	    	addEmptyLine(preface, 1);	    	
	    	addDriverDetails(preface);
	    	
	    	if(mHomeActivity.isVehicleStolenOrBurnt)
	    	{
		    	addEmptyLine(preface, 1);
		    	addAccidentDesc(preface);
	    	}
	    	else
	    	{
		    	addEmptyLine(preface, 1);
		    	addDamagedCarImage(preface);
		    	// The first page's paragraph has to be added before newPage. A fresh Paragraph
		    	// then collects everything that belongs on the second page.
		    	document.add(preface);
		    	document.newPage();
		    	preface = new Paragraph();
		    	addEmptyLine(preface, 1);
		    	addAccidentDesc(preface);
		    	if(mHomeActivity.otherVehicleObjects.size() > 0)
		    	{
		    		addOtherVehicles(preface);
		    	}
		    	// The photo section is built only when at least one of the four damage images is
		    	// present.
		    	if((mHomeActivity.accidentDescObject.getDamageImg1() != null) ||
		    			(mHomeActivity.accidentDescObject.getDamageImg2() != null) ||
		    			(mHomeActivity.accidentDescObject.getDamageImg3() != null) || 
		    			(mHomeActivity.accidentDescObject.getDamageImg4() != null)) {
			    	addPhotos(preface, document);
		    	}
	    	}
	    	document.add(preface);
	    	// The footer goes after all body content, so it follows the last section.
	    	addFooter(document);
	    }

	    private void addAccidentHeader(Paragraph paragraph) {
			
	    	Chunk superScript = new Chunk("TM");
			//Create super script
			superScript.setFont(mSupFont);
	        // Raising the chunk 10 points, in the smaller 12-point font, renders TM as a
	        // superscript beside the 24-point title.
	        superScript.setTextRise(10);
	        
	        Paragraph title = new Paragraph();
	        title.setFont(mTitleFont);
	        title.add("Claim4Car");
	        title.add(superScript);	
	        title.add(" accident report");
	        
			try {
				Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo);
		    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    	// The logo is scaled to 110 by 55 pixels. PNG is lossless, so Android ignores the
		    	// quality value of 10.
		    	Bitmap logo = Bitmap.createScaledBitmap(bmp, 110, 55, true); 
		    	logo.compress(CompressFormat.PNG, 10, stream);
		    	Image image = Image.getInstance(stream.toByteArray());
		    	image.setAlignment(Image.RIGHT);
		    	// The chunk offsets place the logo 5 points after the title text and 10 points
		    	// below the baseline.
		    	Chunk logoChunk = new Chunk(image, 5, -10);		    	
		    	title.add(logoChunk);
			} catch (IOException e) {
				return;
			} catch (BadElementException e) {
				e.printStackTrace();
			}
	        
	        paragraph.add(title);
		}
	
	    private void addStolenHeader(Paragraph paragraph) {
			
	    	Chunk superScript = new Chunk("TM");
			//Create super script
			superScript.setFont(mSupFont);
	        superScript.setTextRise(10);
	        
	        Paragraph title = new Paragraph();
	        title.setFont(mTitleFont);
	        title.add("Claim4Car");
	        title.add(superScript);
	        
	        // The newline splits this title over two lines, and the 30-point line height spaces
	        // them.
	        Chunk suffix = new Chunk(" stolen or burnt\n vehicle report");
	        suffix.setFont(mTitleFont);
	        suffix.setLineHeight(30f);
	        title.add(suffix);
			
			try {
				Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo);
		    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    	Bitmap logo = Bitmap.createScaledBitmap(bmp, 110, 55, true); 
		    	logo.compress(CompressFormat.PNG, 10, stream);
		    	Image image = Image.getInstance(stream.toByteArray());
		    	image.setAlignment(Image.RIGHT);
		    	// The x offset is 170 here instead of 5, because the logo follows the shorter
		    	// second line of the two-line title.
		    	Chunk logoChunk = new Chunk(image, 170, -10);		    	
		    	title.add(logoChunk);
			} catch (IOException e) {
				return;
			} catch (BadElementException e) {
				e.printStackTrace();
			}
	        
	        paragraph.add(title);
		}
	    
	    private void addVehicleDetails(Paragraph paragraph) {
			
	    	// The selected vehicle must be non-null, because its getters are called without a
	    	// check.
	    	VehicleModel vm = mHomeActivity.selectedVehicleObject;
	    	
	    	Chunk subTitle = new Chunk("Vehicle details");
	        subTitle.setFont(mSubTitleFont);
	        // A 4-point rise lifts the subtitle slightly above the separator line that follows it.
	        subTitle.setTextRise(4);
	        
	        paragraph.add(subTitle);
	        paragraph.add(new LineSeparator());
	        addEmptyLine(paragraph, 1);
	        
	        // Two columns hold a label and a value. addRow always adds a pair of cells, so every
	        // row is complete.
	        PdfPTable table = new PdfPTable(2);
	        addRow(table, "Policy No", vm.getPolicyNo());
	        addRow(table, "Make", vm.getMake());
	        addRow(table, "Model", vm.getModel());
	        addRow(table, "Type", vm.getType());
	        addRow(table, "Registration", vm.getRego());	        
	        // The boolean drivable flag is printed as Yes or No, so this row never falls back to
	        // the dash.
	        addRow(table, "Is the vehicle drivable?", (vm.isDrivable())?"Yes" : "No");
	        table.setHorizontalAlignment(Element.ALIGN_LEFT);
	        paragraph.add(table);
		}
	    
	    private void addDriverDetails(Paragraph paragraph) {
			
	    	// The selected driver must be non-null, for the same reason as the vehicle above.
	    	DriverModel dm = mHomeActivity.selectedDriverObject;
	    	
	    	Chunk subTitle = new Chunk("Driver details");
	        subTitle.setFont(mSubTitleFont);
	        subTitle.setTextRise(4);
	        
	        paragraph.add(subTitle);
	        paragraph.add(new LineSeparator());
	        addEmptyLine(paragraph, 1);
	        
	        PdfPTable table = new PdfPTable(2);
	        addRow(table, "Name", dm.getName());
	        addRow(table, "Date of birth", dm.getDateOfBirth());
	        addRow(table, "Address", dm.getAddress());
	        addRow(table, "Email", dm.getEmail());
	        addRow(table, "Phone(day)", dm.getPhone());
	        addRow(table, "Phone(night)", dm.getPhoneNight());
	        addRow(table, "Licence no", dm.getLicense());
	         
	        table.setHorizontalAlignment(Element.ALIGN_LEFT);
	        paragraph.add(table);
		}
	    
	    private void addDamagedCarImage(Paragraph paragraph) {
			
	    	Paragraph damagedImagePara = new Paragraph();
	    	
	    	Chunk subTitle = new Chunk("Damage");
	        subTitle.setFont(mSubTitleFont);
	        subTitle.setTextRise(4);
	        
	        damagedImagePara.add(subTitle);
	        damagedImagePara.add(new LineSeparator());
	        addEmptyLine(damagedImagePara, 1);

    
			try {
				// createScaledBitmap needs a non-null vehicleImage. The catch clauses here cover
				// only IOException and BadElementException.
				Bitmap  bmp = mHomeActivity.vehicleImage;
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The vehicle diagram is scaled to 225 by 310 pixels and stored as JPEG at quality
				// 100.
				Bitmap scaled = Bitmap.createScaledBitmap(bmp, 225, 310, true); 
				scaled.compress(CompressFormat.JPEG,100, stream);
				Image image = Image.getInstance(stream.toByteArray());
				image.setAlignment(Image.LEFT);
		    	damagedImagePara.add(image);
			} catch (IOException e) {
				return;
			} catch (BadElementException e) {
				e.printStackTrace();
			}

	        paragraph.add(damagedImagePara);
		}
	    
	    private void addAccidentDesc(Paragraph paragraph) {
			
	    	AccidentDetailsModel dm = mHomeActivity.accidentDescObject;
	    	
	    	Chunk subTitle = new Chunk("Scene");
	        subTitle.setFont(mSubTitleFont);
	        subTitle.setTextRise(4);
	        
	        paragraph.add(subTitle);
	        paragraph.add(new LineSeparator());
	        addEmptyLine(paragraph, 1);
	        
	        PdfPTable table = new PdfPTable(2);
	        // trim is called directly on the date and time, so the accident model must carry a
	        // non-null value.
	        addRow(table, "Date/Time", dm.getDateTime().trim());
	        addRow(table, "Location", dm.getLocation());
	        // Three spaces are not empty, so addRow keeps them instead of printing a dash, which
	        // yields a blank spacer row.
	        addRow(table, "", "   ");
	        // The map comes from a static field on HomeActivity, and its row is written only when
	        // a map bitmap has been set.
	        if(HomeActivity.MAPIMAGE != null) {
	        	addRowWithImage(table, "Map", HomeActivity.MAPIMAGE);
			}
	        addRow(table, "Describe what happened", dm.getDescription());
	        addRow(table, "Police file/event number", dm.getFileNo());
	        addRow(table, "Weather", dm.getWeather());
	        
	        table.setHorizontalAlignment(Element.ALIGN_LEFT);
	        paragraph.add(table);
		}
	  
	    private void addOtherVehicles(Paragraph paragraph) {
	    	
	    	addEmptyLine(paragraph, 1);
	    	
	    	Chunk subTitle = new Chunk("Other vehicles");
	        subTitle.setFont(mSubTitleFont);
	        subTitle.setTextRise(4);
	        
	        paragraph.add(subTitle);
	        
	        // Each other vehicle gets its own separator line and blank line before its table, so
	        // vehicles appear as separate blocks.
	        for(int i = 0; i < mHomeActivity.otherVehicleObjects.size(); i++)
	        {
	        	paragraph.add(new LineSeparator());
	        	addEmptyLine(paragraph, 1);
	        	addOtherVehicle(paragraph, mHomeActivity.otherVehicleObjects.get(i));
	        }
				
		}
	  
	    /**
	     * One two-column table is built per other vehicle. The labels are printed exactly as
	     * written, including the trailing colons.
	     */
	    private void addOtherVehicle(Paragraph paragraph, OtherVehicleModel oVM){
			
	        PdfPTable table = new PdfPTable(2);
	        addRow(table, "Make:", oVM.getMake());
	        addRow(table, "Model:", oVM.getModel());
	        addRow(table, "Type", oVM.getType());
	        addRow(table, "Rego", oVM.getRego());
	        addRow(table, "Policy no", oVM.getPolicyNo());
	        addRow(table, "Insurer", oVM.getInsurer());
	        addRow(table, "Driver name", oVM.getDriverName());
	        addRow(table, "Email", oVM.getEmail());
	        addRow(table, "Phone(day)", oVM.getPhoneDay());
	        addRow(table, "Phone(night)", oVM.getPhoneNight());
	        
	        table.setHorizontalAlignment(Element.ALIGN_LEFT);
	        paragraph.add(table);
		}
	  
	    private void addPhotos(Paragraph paragraph, Document document)
		{
			addEmptyLine(paragraph, 1);
			// This counts only the photos actually present, not their slot numbers. If only images
			// 2 and 4 exist, they receive counts 1 and 2 and fill one row.
			int columncount = 0;
			Paragraph photosPara = new Paragraph();
			Chunk subTitle = new Chunk("Photos");
	        
			subTitle.setFont(mSubTitleFont);
	        subTitle.setTextRise(4);

	        photosPara.add(subTitle);
	        photosPara.add(new LineSeparator());
	        addEmptyLine(photosPara, 1);
	        
	        PdfPTable table = new PdfPTable(2);
	        // The table spans the full width, and keep-together moves it whole to the next page
	        // rather than splitting a row of photos.
	        table.setWidthPercentage(100f);
	        table.setKeepTogether(true);
	        
	        if(mHomeActivity.accidentDescObject.getDamageImg1() != null) {
	        	columncount++;
	        	addRowImage(table,mHomeActivity.accidentDescObject.getDamageImg1(), columncount);
	        	
	        }
	        if(mHomeActivity.accidentDescObject.getDamageImg2() != null) {
	        	columncount++;
	        	addRowImage(table,mHomeActivity.accidentDescObject.getDamageImg2(), columncount);
	        }
	        if(mHomeActivity.accidentDescObject.getDamageImg3() != null) {
	        	columncount++;
	        	addRowImage(table,mHomeActivity.accidentDescObject.getDamageImg3(), columncount);
	        }
	        if(mHomeActivity.accidentDescObject.getDamageImg4() != null) {
	        	columncount++;
	        	addRowImage(table,mHomeActivity.accidentDescObject.getDamageImg4(), columncount);
	        }
	        // Fill the last row with an empty cell when the photo count is odd
	        if(columncount == 1 || columncount == 3) {
	        	// iText leaves out a final row with fewer cells than columns. The empty filler
	        	// cell lets a lone last photo appear.
	        	addRowImage(table,null, 1);
	        }
	        table.setHorizontalAlignment(Element.ALIGN_LEFT);
	        photosPara.add(table);
	        
	        float balance_hgt = document.getPageSize().getHeight();
	        System.out.println("Document hgt " + balance_hgt);
	        if(balance_hgt < 400) {
	        	document.newPage();
	        }
	        // photosPara is appended to the caller's paragraph, and addContent then adds that
	        // paragraph to the document.
	        paragraph.add(photosPara);
			
		}
	    /**
	     * A null or empty value is printed as a dash, so "Email" with "" gives the row "Email |
	     * -". Both cells are borderless and at least 20 points high.
	     */
	    private void addRow(PdfPTable table, String c1, String c2)
	    {
	    	if((c2 == null) || (c2.length() == 0)) {
	    		c2 = "-";
	    	}
	        PdfPCell cell = new PdfPCell(new Phrase(c1, mTableFont));
	        cell.setMinimumHeight(20f);
	        cell.setBorder(Rectangle.NO_BORDER);
	        table.addCell(cell);
	        
	        PdfPCell cell2 = new PdfPCell(new Phrase(c2, mTableFont));
	        cell2.setMinimumHeight(20f);
	        cell2.setBorder(Rectangle.NO_BORDER);
	        table.addCell(cell2);
	    }
	    
	    /**
	     * The label cell is added first. The map, scaled to 550 by 600 pixels as JPEG, goes in the
	     * second cell only if iText accepts the image bytes.
	     */
	    private void addRowWithImage(PdfPTable table,String c1, Bitmap c2)
	     {	        
	    	PdfPCell cell = new PdfPCell(new Phrase(c1, mTableFont));
	        cell.setBorder(Rectangle.NO_BORDER);
	        cell.setMinimumHeight(20f);
	        table.addCell(cell);
	        
	       	ByteArrayOutputStream stream = new ByteArrayOutputStream();  
	        Bitmap scaled = Bitmap.createScaledBitmap(c2, 550, 600, true); 
	        scaled.compress(CompressFormat.JPEG,100, stream);	        
	        try {
				Image image = Image.getInstance(stream.toByteArray());
				image.setAlignment(Image.LEFT);
				
				PdfPCell cell2 = new PdfPCell();
				cell2.addElement(image);
				cell2.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell2);
				
			} catch (BadElementException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    /**
	     * A null bitmap produces an empty filler cell. Counts 1 and 3 fall in the left column and
	     * are left-aligned; counts 2 and 4 fall in the right column and are right-aligned.
	     */
	    private void addRowImage(PdfPTable table, Bitmap c1,int columncount)
	     {	        
	       	ByteArrayOutputStream stream = new ByteArrayOutputStream();
	       	try {
		       	if(c1 != null) {
		       		// Each photo is scaled to 256 by 256 pixels, so two fit side by side in the
		       		// full-width table.
		       		Bitmap scaled = Bitmap.createScaledBitmap(c1, 256, 256, true); 
		    			scaled.compress(CompressFormat.JPEG,100, stream);
		       		Image image = Image.getInstance(stream.toByteArray());
		    		if(columncount == 1 || columncount == 3) {
		    			image.setAlignment(Image.LEFT);
		    		}
		    		else {
		    			image.setAlignment(Image.RIGHT);
		    		}
		    	
			    	PdfPCell cell2 = new PdfPCell();
					cell2.addElement(image);
	
					cell2.setBorder(Rectangle.NO_BORDER);
					table.addCell(cell2);
		       	} else {
		    	PdfPCell cell2 = new PdfPCell();
				cell2.addElement(new Chunk());

				cell2.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell2);
		       	}
			   
			} catch (BadElementException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    private void addFooter(Document document) {
			
	    	// The footer text comes from string resources and is split into prefix and suffix, so
	    	// the TM superscript can sit between them.
	    	String footerStringPrefix = mHomeActivity.getString(R.string.report_footer_text_prefix);
	    	String footerStringSuffix = mHomeActivity.getString(R.string.report_footer_text_suffix);
	    	
	    	Chunk superScript = new Chunk("TM");
			//Create super script
			superScript.setFont(new Font(mHelveticalNeueFont, 10, Font.NORMAL, BaseColor.BLACK));
	        superScript.setTextRise(5);
	        
	        Paragraph footer = new Paragraph();
	        footer.setFont(mFooterFont);
	        footer.add(footerStringPrefix);
	        footer.add(superScript);
	        // The trailing blank lines pad the footer upward from the cell's bottom edge.
	        footer.add(footerStringSuffix + "\n  \n  \n  ");
	        
	        PdfPTable outerTable = new PdfPTable(1);
	        outerTable.setWidthPercentage(100f);
	        PdfPCell cell = new PdfPCell();	     
	        // The minimum height is the page height less the bottom margin plus 10 points. The
	        // cell therefore spans nearly a full page, and its bottom-aligned footer sits at the
	        // foot of the page the table lands on.
	        cell.setMinimumHeight(document.getPageSize().getHeight() - (document.bottom()-10));
	        cell.setBorder(Rectangle.NO_BORDER);
	        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
	        cell.addElement(footer);

	        outerTable.addCell(cell);
	        
	        try {
				document.add(outerTable);
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	    
		/**
		 * Each single-space paragraph renders as one blank line. A count of 0 adds nothing.
		 */
		private static void addEmptyLine(Paragraph paragraph, int number)
	    {
	    	for (int i = 0; i < number; i++)
	    	{
	        	paragraph.add(new Paragraph(" "));
	    	}
	    }
	
		public void previewContent() {
			
			Uri uri = Uri.fromFile(new File(FILE));
			// The static flag is cleared before launching, so the preview screen treats this file
			// as a fresh report rather than a sent draft.
			ReportPreviewActivity.isSentDraft = false;
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Setting the class explicitly sends the file Uri to the app's own preview activity
			// instead of any external PDF viewer.
			intent.setClass(getActivity(), ReportPreviewActivity.class);
			startActivity(intent);
		}

		private void sendToTower() {
			// The fixed recipient address is prefilled, along with the subject and body.
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { "claims@insurer.example" });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Policy -: Vehicle Report");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find attached claim report.");
			// The attachment Uri is built from the same fixed path that onCreateView wrote.
			final Uri uri = Uri.parse("file://" + FILE);
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			try {
				startActivity(emailIntent);
				// The flag becomes true once startActivity returns, which only shows that a
				// sending app was started, not that a message was delivered.
				mHomeActivity.isDraftSend = true;

			} catch (final Exception e) {
				// startActivity throws when no installed app handles ACTION_SEND, and the user is
				// told the report was not sent.
				Utils.showDialogOk("Not sent", "No app could send the report.", getActivity());
			}
		}

		private void sendToOther() {
			// This matches the fixed-recipient send except that no recipient is prefilled, so the
			// user enters one in the chosen app.
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Policy -: Vehicle Report");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find attached claim report.");
			
			final Uri uri = Uri.parse("file://" + FILE);
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			try {
				startActivity(emailIntent);
				mHomeActivity.isDraftSend = true;

			} catch (final Exception e) {
				Utils.showDialogOk("Not sent", "No app could send the report.", getActivity());
			}
		}
		
		@SuppressLint("NewApi")
		private void showThanksMessage() {
			
			AlertDialog alertDialog = new AlertDialog.Builder(mHomeActivity)
			.setTitle("Thank you")
			.setMessage("Your NORTHGATE Claim4Car report has been submitted to your chosen email address.\n\nThank you for using NORTHGATE Claim4Car.")
			
			.setPositiveButton("Close", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					doneClick = false;
					Utils.setGAEvents("Message ", "Sent","", getActivity());//Passing GA Values
					if(mHomeActivity.currentClaim != null) {
						
						SqlQuery.deleteClaimDraftsTable(mHomeActivity.currentClaim);
					}
					// The timestamp uses day, abbreviated month, year, hours and minutes. It is
					// stored with the sent entry and reused in the archive file name.
					CharSequence date = DateFormat.format("dd MMM yyyy HH:mm", new Date().getTime());
					SqlQuery.createSendClaimsTable();
					SendDrafts sendModel = new SendDrafts();
					sendModel.setDate(date.toString());
					SqlQuery.insertSendClaimsTable(sendModel);
					
					File current = new File(FILE);
					File newFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Claim4Car" + File.separator + "Claim4Car" + date.toString() + ".pdf");
					// Renaming to a date-stamped name keeps the sent report and frees the fixed
					// path for the next generated report.
					current.renameTo(newFile);
					
					int backStackCount = mHomeActivity.getSupportFragmentManager().getBackStackEntryCount();
				    for (int i = 0; i < backStackCount; i++) {
				    	mHomeActivity.getSupportFragmentManager().popBackStack();
				    }
				}
			}).create();
			
			// While the dialog is open, the volume keys adjust the music stream.
			alertDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			alertDialog.show();
		}
		
		/**
		 * The dialog cannot be dismissed by touching outside it or by the back key, so the user
		 * must press one of the three buttons, each of which resets doneClick in onClick.
		 */
		public void confirmSaveDraft()
		{
			confirmDlg = new Dialog(mHomeActivity);
			confirmDlg.setContentView(R.layout.confirm_save_draft);
			confirmDlg.setTitle("Confirmation");
			
			yesButton = (RobotoBoldButton)confirmDlg.findViewById(R.id.yes_button);
			noButton = (RobotoBoldButton)confirmDlg.findViewById(R.id.no_button);
			cancelButton = (RobotoBoldButton)confirmDlg.findViewById(R.id.cancel_button);
			
			yesButton.setOnClickListener(this);
			noButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			confirmDlg.setCanceledOnTouchOutside(false);
			confirmDlg.setCancelable(false);
			confirmDlg.show();	
		}
		
		private void saveDraft() {
			// The save time is captured once and stored as the draft's date.
			CharSequence date = DateFormat.format("dd MMM yyyy HH:mm", new Date().getTime());
			SqlQuery.createClaimDraftsTable();
			ClaimModel claimModel = new ClaimModel(); 
			if(mHomeActivity.isVehicleStolenOrBurnt) {
				claimModel.setIsStolen(1);
			}
			else {
				claimModel.setIsStolen(0);
			}
			claimModel.setDate(date.toString());
			// Each related object is stored only if present, so a draft can be saved part way
			// through the claim flow.
			if(mHomeActivity.selectedVehicleObject != null) {
				claimModel.setVehicleId(mHomeActivity.selectedVehicleObject.getId());
			}
			if(mHomeActivity.selectedDriverObject != null) {
				claimModel.setDriverId(mHomeActivity.selectedDriverObject.getId());
			}
			if(mHomeActivity.accidentDescObject != null) {
				if(mHomeActivity.accidentDescObject.getDateTime() != null) {
					claimModel.setDateTime(mHomeActivity.accidentDescObject.getDateTime());
				}
				if(mHomeActivity.accidentDescObject.getLocation() != null) {
					claimModel.setLocation(mHomeActivity.accidentDescObject.getLocation());
				}
				if(mHomeActivity.accidentDescObject.getDescription() != null) {
					claimModel.setDescription(mHomeActivity.accidentDescObject.getDescription());
				}
			}
			// Each other vehicle is inserted into its own table, and the registrations are joined
			// with commas to link them to the claim.
			if(mHomeActivity.otherVehicleObjects.size() > 0) {
				String otherVehiclesRegos = "";
				
				SqlQuery.createOtherVehiclesTable();
				for(int i = 0; i < mHomeActivity.otherVehicleObjects.size(); i++) {
					SqlQuery.insertOtherVehiclesTable(mHomeActivity.otherVehicleObjects.get(i));
					
					otherVehiclesRegos = otherVehiclesRegos + "," + mHomeActivity.otherVehicleObjects.get(i).getRego();
				}
				// Every registration is prefixed with a comma, so the leading one is cut off. For
				// example, ",AB1,CD2" becomes "AB1,CD2".
				otherVehiclesRegos = otherVehiclesRegos.substring(1);
				claimModel.setOtherVehiclesRegos(otherVehiclesRegos);
			}
			if(mHomeActivity.accidentDescObject != null) {
				if(mHomeActivity.accidentDescObject.getWitnesses() != null) {
					claimModel.setWitnesses(mHomeActivity.accidentDescObject.getWitnesses());
				}
				if(mHomeActivity.accidentDescObject.getFileNo() != null) {
					claimModel.setFileNo(mHomeActivity.accidentDescObject.getFileNo());
				}
				if(mHomeActivity.accidentDescObject.getWeather() != null) {
					claimModel.setWeather(mHomeActivity.accidentDescObject.getWeather());
				}
				
				
			}
				if(mHomeActivity.vehicleImage != null) {
					claimModel.setCarImage(mHomeActivity.vehicleImage);
				}
			if(mHomeActivity.accidentDescObject != null) {
				if(mHomeActivity.accidentDescObject.getMapImage() != null) {
					claimModel.setMapImage(mHomeActivity.accidentDescObject.getMapImage());
				}
				if(mHomeActivity.accidentDescObject.getDamageImg1() != null) {
					claimModel.setDamageImg1(mHomeActivity.accidentDescObject.getDamageImg1());
				}
				if(mHomeActivity.accidentDescObject.getDamageImg2() != null) {
					claimModel.setDamageImg2(mHomeActivity.accidentDescObject.getDamageImg2());
				}
				if(mHomeActivity.accidentDescObject.getDamageImg3() != null) {
					claimModel.setDamageImg3(mHomeActivity.accidentDescObject.getDamageImg3());
				}
				if(mHomeActivity.accidentDescObject.getDamageImg4() != null) {
					claimModel.setDamageImg4(mHomeActivity.accidentDescObject.getDamageImg4());
				}
			}
			// An existing claim is updated under its own id. Otherwise a new draft row is
			// inserted, so a saved draft is never duplicated.
			if(mHomeActivity.currentClaim != null) {
				claimModel.setClaimId(mHomeActivity.currentClaim.getClaimId());
				SqlQuery.updateClaimDraftsTable(claimModel);
			}
			else {
				SqlQuery.insertClaimDraftsTable(claimModel);
			}
			// After saving, the confirmation dialog is closed and the whole back stack is cleared,
			// as in the other finishing branches.
			confirmDlg.cancel();
			int backStackCount = mHomeActivity.getSupportFragmentManager().getBackStackEntryCount();
		    for (int i = 0; i < backStackCount; i++) {
		    	mHomeActivity.getSupportFragmentManager().popBackStack();
		    }
		}
}
