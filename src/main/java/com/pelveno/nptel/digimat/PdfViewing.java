package com.pelveno.nptel.digimat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PdfViewing extends Activity{

    private static PDFView pdfviewer;
    public boolean FromWeb = true;
    public int totalPages ;

    public static InputStream data;
    public static String pdfurl ;
    public int currentPgNo;
    public TextView pgNoDisplay;
    public static ImageButton zoomInButton,zoomOutButton,backButton,
            previousPageButton,nextPageButton,gotoButton;
    public static Button fullScreenButton;
    public static LinearLayout buttonPalleteOne,buttonPalletetwo;

    public ProgressBar spinner;
    public static float scale = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_viewing);

        //get intent
        Intent intent = getIntent();
        //check if from within or from app
        if(getIntent().getData() != null){
            Log.d("DATA","YES");
            FromWeb = false;
            try {
                data = getContentResolver().openInputStream(intent.getData());
            } catch (Exception e) {
                Log.d("EXECPTION", e.toString());
                data = null;
            }
        }
        else{
            Log.d("DATA","NO");
            pdfurl = intent.getStringExtra("PDFURL");
        }

        //initialize all variables
        fullScreenButton = findViewById(R.id.fullscreen_button);
        buttonPalleteOne = findViewById(R.id.button_pallete_top);
        buttonPalletetwo = findViewById(R.id.button_pallete);
        zoomInButton = findViewById(R.id.zoom_in);
        zoomOutButton = findViewById(R.id.zoom_out);
        backButton = findViewById(R.id.back_button);
        previousPageButton = findViewById(R.id.previous_page_button);
        nextPageButton = findViewById(R.id.next_page_button);
        gotoButton = findViewById(R.id.goto_button);
        spinner = findViewById(R.id.progress_animation);
        pdfviewer = findViewById(R.id.pdfView);
        spinner.setVisibility(View.GONE);
        pgNoDisplay = findViewById(R.id.pg_no_display);
        //hide the buttons until the pdf is rendered
        buttonPalleteOne.setVisibility(View.INVISIBLE);
        buttonPalletetwo.setVisibility(View.INVISIBLE);

        //Lets get the data and load the pdf on a separte thread( because it will take time to load )
        Thread dataloader = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("START","donload started");
                //views may be touched only on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        spinner.setVisibility(View.VISIBLE);
                    }
                });

                //If the data is from inside the app get data from the url
                if(FromWeb){
                    try
                    {
                        URL url = new URL(pdfurl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        // data is the input stream
                        data = connection.getInputStream();
                    }
                    catch(Exception e)
                    {
                        //In Case of Any exceptions finish the activity
                        Log.d("EXECPTION", e.toString());
                        finish();
                        return;
                    }

                }

                //load data into our pdf view and add gestures to it.
                pdfviewer.fromStream(data)
                        .enableSwipe(true)  //swipe to change page
                        .enableAnnotationRendering(false)  // to render annotations (such as comments, colors or forms)
                        .onRender(new OnRenderListener() {
                            @Override
                            public void onInitiallyRendered(int pages, float pageWidth, float pageHeight) {
                                totalPages = pages ;
                                spinner.setVisibility(View.INVISIBLE);  //once rendered the spinner while stop
                                buttonPalleteOne.setVisibility(View.VISIBLE); //make the button view visible
                                buttonPalletetwo.setVisibility(View.VISIBLE); //make the button view visible
                            }
                        })
                        .onPageChange(new OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int page, int pageCount) {
                                //update page number while on page change
                                currentPgNo = (page + 1);
                                String pgNoToDisplay = String.valueOf(currentPgNo)+"/";
                                pgNoToDisplay = pgNoToDisplay + String.valueOf(pageCount);
                                pgNoDisplay.setText(pgNoToDisplay);
                            }
                        })
                        .onPageError(new OnPageErrorListener() {
                            @Override
                            public void onPageError(int page, Throwable t) {
                                //In Case of Any exceptions finish the activity
                                Toast.makeText(PdfViewing.this,"Sorry for that error happened :-(",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        })
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                //In Case of Any exceptions finish the activity
                                Toast.makeText(PdfViewing.this,"Sorry for that error happened :-(",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        })
                        .load();

            }});

        //start the thread
        dataloader.start();


        //For fullscreen view by hiding the views
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(buttonPalleteOne.getVisibility() == View.VISIBLE){
                        buttonPalleteOne.setVisibility(View.INVISIBLE);
                        buttonPalletetwo.setVisibility(View.INVISIBLE);
                        fullScreenButton.setText("View Buttons");
                    }
                    else{
                        buttonPalleteOne.setVisibility(View.VISIBLE);
                        buttonPalletetwo.setVisibility(View.VISIBLE);
                        fullScreenButton.setText("Full Screen");
                    }
                }

        });

        //set clicklistener for back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        //set clicklistener for previous page button
        previousPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentPgNo == 1){
                    Toast.makeText(PdfViewing.this,"This is the first Page!",Toast.LENGTH_SHORT).show();
                }
                else {
                    int pgNoToJumpTo = currentPgNo-2;
                    pdfviewer.jumpTo(pgNoToJumpTo);
                }
            }

        });

        //set clicklistener for zoom in button
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(scale < 5){
                    scale += 0.2F;
                }
                else{
                    Toast.makeText(PdfViewing.this,"Can't Zoom In More..!",Toast.LENGTH_SHORT).show();
                }
                pdfviewer.zoomWithAnimation(scale);
            }
        });

        //set clicklistener for zoom out button
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(scale >= 1){
                    scale -= 0.2F;
                }
                else{
                    Toast.makeText(PdfViewing.this,"Can't Zoom Out More..!",Toast.LENGTH_SHORT).show();
                }
                pdfviewer.zoomWithAnimation(scale);
            }
        });

        //set clicklistener for next page button
        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
                   public void onClick(View v) {
                if(currentPgNo == totalPages){
                    Toast.makeText(PdfViewing.this,"This is the Last Page!",Toast.LENGTH_SHORT).show();
                }
                else {
                    pdfviewer.jumpTo(currentPgNo);
                }
            }

        });

        //set clicklistener for goto page button
        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PdfViewing.this,R.style.MyDialogTheme);
                builder.setTitle("Page Number");
                builder.setMessage("Enter The Page Number:");

                // Set up the input
                final EditText input = new EditText(PdfViewing.this);
                // Specify the type of input expected;
                input.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                builder.setView(input);

                // Set up the buttons
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //on clicking ok check and jump to page
                        int pgNo;
                        try {
                            pgNo = Integer.parseInt(input.getText().toString());
                        } catch (NumberFormatException e) {
                            //empty or too long input is not a valid page number
                            Toast.makeText(PdfViewing.this,"Please Enter Between Range(1-"+String.valueOf(totalPages)+")",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(pgNo<=totalPages && pgNo>0){
                            //if input valid jump to page
                            pdfviewer.jumpTo(pgNo-1);
                        }
                        else{
                            //else alert user to enter a valid range
                            Toast.makeText(PdfViewing.this,"Please Enter Between Range(1-"+String.valueOf(totalPages)+")",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });

        }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

}
