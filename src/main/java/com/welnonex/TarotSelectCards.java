/*
 * Runs the card-picking screen for one tarot spread. onCreate reads the theme and spread ids from
 * the intent, sizes the per-step arrays to spreadId, sizes cards from the screen, and then lays
 * out the holders, the deck, the shuffle button and the bottom instruction. Each deck tap draws an
 * id through TarotDeck using the five ids stored in prefs, records it, and animates a new card
 * into holder currentStep-1, where it flips to show its face. The shuffle button plays a 22-card
 * deal animation and holds locked true until the last card returns. Once currentStep passes
 * spreadId, tapping the deck, the bottom text or the final card opens TarotReadCard.
 */
package com.welnonex;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.tools.Analytics;
import com.tools.Fonts;

import app.data.TarotCard;
import app.data.TarotDeck;
import util.screen.ScreenMetrics;

public class TarotSelectCards extends BaseLayout
{
	/// LAYOUT VIEWS //////////////////////////////////////////////////////////////////////////
	RelativeLayout wrapper;
	/**
	 * screenWidth is divided by this to get the card width; onCreate sets it to 4, 4, 5, 5 or 6
	 * for spreads 1 to 5.
	 */
	float spreadColumns;
	int cardWidth, cardHeight;
	ImageView deckImage;
	View deckView;
	/**
	 * Indexed by step minus one, so index 0 is the holder filled by the first draw.
	 */
	ImageView[] cardHolders;
	View[] cardTitles;
	TextView bottomText;
	ShimmerTextView shimmerText;
	LayoutInflater inflater;
	/**
	 * screenHeight minus these two is the height that every y factor in the layout methods is
	 * applied to.
	 */
	int topOffset, bottomHeight;
	/**
	 * The deck box is drawn at 1.18 times the card size; placeCardBack uses the same factor to
	 * center dealt cards inside it.
	 */
	float scaleFactor;
	View shuffleView;
	Button shuffleButton;

	// DECK RELATED VARIABLES ////////////////////////////////////////////////////////////////
	int themeId = 1, spreadId = 1;
	/**
	 * currentStep is the 1-based holder the next draw goes to, and ends at spreadId+1;
	 * revealedCount counts completed flips and picks which preloaded face the next flip shows.
	 */
	int currentStep = 1, revealedCount = 1;
	/**
	 * Set true for the whole shuffle deal; while true, deck taps, shuffle taps and opening the
	 * reading are ignored.
	 */
	Boolean locked = false;
	/**
	 * True from the start of a card's move until its flip-in ends.
	 */
	Boolean animating = false;
	/**
	 * Face drawables loaded before each move, one per step, and read back in flip order.
	 */
	Drawable[] cardDrawables;
	Analytics helper;


	/**
	 * Keeps the last five drawn ids in prefs, newest in lc1 and oldest in lc5; the value in lc5 is
	 * dropped. Empty slots read as TarotDeck.NVALUE.
	 */
	private void pushCardHistory(int cardId)
	{
		// Each slot is read from prefs, not from the editor, so all reads see the old values until
		// commit; for example, history 7,3,9,1,4 plus card 12 becomes 12,7,3,9,1.
		prefsEditor.putInt("lc5",prefs.getInt("lc4",TarotDeck.NVALUE));
		prefsEditor.putInt("lc4",prefs.getInt("lc3",TarotDeck.NVALUE));
		prefsEditor.putInt("lc3",prefs.getInt("lc2",TarotDeck.NVALUE));
		prefsEditor.putInt("lc2",prefs.getInt("lc1",TarotDeck.NVALUE));
		prefsEditor.putInt("lc1",cardId);
		prefsEditor.commit();
	}


	/**
	 * Steps 1 to spreadId each have their own string resource, and anything past the last step
	 * uses the default label.
	 */
	private String getInstruction()
	{
		String instruction = "";
		if (currentStep<=spreadId)
		{
			// For step 2 the resource name is tvpickcardinstructionslabel2; a matching string must
			// exist for every step up to spreadId.
			int id = getResources().getIdentifier("tvpickcardinstructionslabel"+String.valueOf(currentStep),"string", getPackageName());
			instruction = getString(id);
		}
		else 
			instruction = getString(R.string.tvpickcardinstructionslabeldefault);

		return instruction;
	}


	private int drawCardId() 
	{
		// The five history slots are passed oldest first, lc5 through lc1.
		return TarotDeck.drawCard(prefs.getInt("lc5", TarotDeck.NVALUE), prefs.getInt("lc4", TarotDeck.NVALUE), prefs.getInt("lc3", TarotDeck.NVALUE), prefs.getInt("lc2", TarotDeck.NVALUE), prefs.getInt("lc1", TarotDeck.NVALUE));
	}


	private void openReading()
	{
		// The flag is reset before the reading screen starts; this activity is not finished, so it
		// stays on the back stack.
		prefsEditor.putBoolean("cardstylehaschanged",false);
		prefsEditor.commit();
		Intent intent = new Intent(TarotSelectCards.this, TarotReadCard.class);
		intent.putExtra("themeid", themeId);
		intent.putExtra("spreadid", spreadId);
		startActivity(intent);
	}


	/**
	 * Each factor pair is the center of a holder, as a fraction of screenWidth and of the area
	 * above the bottom bar. Holder index equals draw order, so spread 4 fills top-left,
	 * bottom-right, top-right, then bottom-left. Spread 5 is a cross (center, left, right, below,
	 * above) and moves the deck to x 0.8.
	 */
	private void layoutSpread()
	{
		switch (spreadId)
		{
		case 1:		
			addCardHolder(0, 0.50f, 0.30f);	
			// addDeck must run before addShuffleButton, which reads the deck's width when it
			// places the button.
			addDeck(0.5F, 0.7F);
			addShuffleButton(0.25F, 0.7F);				
			break;			

		case 2:
			addCardHolder(0,0.2875f,0.30f);
			addCardHolder(1,0.7125f,0.30f);
			rotateView(cardHolders[0], -10);
			fanCard(cardTitles[0], -10);
			rotateView(cardHolders[1], 10);
			fanCard(cardTitles[1], 10);
			addDeck(0.5F, 0.7F);
			addShuffleButton(0.25F, 0.7F);
			break;

		case 3:
			addCardHolder(0,0.16f,0.33333334f);
			addCardHolder(1,0.50f,0.35333332f);
			addCardHolder(2,0.82f,0.33333334f);
			rotateView(cardHolders[0], 10);
			fanCard(cardTitles[0], 10);
			rotateView(cardHolders[2], -10);
			fanCard(cardTitles[2], -10);
			addDeck(0.5F, 0.7F);
			addShuffleButton(0.25F, 0.7F);
			break;
		case 4:
			addCardHolder(0,0.25f,0.25f);
			addCardHolder(1,0.75f,0.75f);
			addCardHolder(2,0.75f,0.25f);
			addCardHolder(3,0.25f,0.75f);
			rotateView(cardHolders[0], 10);
			fanCard(cardTitles[0], 10);
			rotateView(cardHolders[1], 10);
			fanCard(cardTitles[1], 10);
			rotateView(cardHolders[2], -10);
			fanCard(cardTitles[2], -10);
			rotateView(cardHolders[3], -10);
			fanCard(cardTitles[3], -10);	
			addDeck(0.5F, 0.5F);
			addShuffleButton(0.25F, 0.5F);
			break;
		case 5:
			addCardHolder(0, 0.50f, 0.50f);	
			addCardHolder(1, 0.20f, 0.50f);
			addCardHolder(2, 0.80f, 0.50f);
			addCardHolder(3, 0.50f, 0.7833333f);
			addCardHolder(4, 0.50f, 0.21666665f);
			addDeck(0.8F, 0.7833333F);
			addShuffleButton(0.25F, 0.7833333F);
			break;			
		}
	}


	private void layoutBottom()
	{
		RelativeLayout rllayout = (RelativeLayout)findViewById(R.id.rlbottomwrapper); 
		// The bar height is set before layoutSpread places views against the area that excludes
		// it.
		rllayout.getLayoutParams().height = bottomHeight;
		layoutSpread();			
	}


	/**
	 * Example: screenWidth 1080 with 4 columns gives cardWidth 270 and cardHeight
	 * (int)(27000/55.76) = 484; screenHeight 1920 gives bottomHeight 160. This must run after
	 * spreadColumns is set and before any layout method.
	 */
	private void computeSizes()
	{
		cardWidth = (int) (screenWidth / spreadColumns);
		cardHeight = (int) ((100 * cardWidth)/ 55.76d);
		topOffset = ScreenMetrics.getTopOffset(this);
		bottomHeight = (int) (screenHeight/ 12);
		scaleFactor = 1.18f;
	}


	private void findBottomViews()
	{
		bottomText = (TextView)findViewById(R.id.tvbottom);

		shimmerText = (ShimmerTextView)findViewById(R.id.shimmerbottom);
	}


	/**
	 * Each dealt card starts at the deck's margins and is inset by placeCardBack; card i is
	 * started i*80 ms after the press, so the last one starts at 1680 ms.
	 */
	private void dealDeck()
	{
		MarginLayoutParams params = (MarginLayoutParams)deckView.getLayoutParams();
		int x = params.leftMargin,y = params.topMargin;
		// The count must stay 22, because animateDealCard treats indexes 20 and 21 as the last two
		// cards.
		for (int i=0; i<22; i++)
		{
			ImageView dealCard = new ImageView(TarotSelectCards.this);
			wrapper.addView(dealCard);
			placeCardBack(dealCard, x, y);

			animateDealCard(dealCard, i*80, i);													
		}
	}


	/**
	 * Called from onCreate, at the start of each card move and at the end of the later flips; each
	 * call starts a new Shimmer on the copied text.
	 */
	private void updateBottomText()
	{
		bottomText.setText(getInstruction());
		// The call from a move start comes after animating is set true, so the tap-to-read
		// listener is only attached by the flip-in end call.
		if (currentStep>spreadId && !animating)
		{
			bottomText.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (!animating && !locked) openReading();
				}
			});		

		}
		shimmerText.setText(bottomText.getText());
		Shimmer shimmer = new Shimmer();		
		shimmer.setRepeatCount(2000);					
		shimmer.start(shimmerText);	
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.act_tarotselectscards, container);
		if (helper == null) helper = new Analytics(this);
		helper.init();
		Analytics.tracker.setScreenName("TarotSelectCards");
		Analytics.tracker.setTitle("TarotSelectCards");		

		// With no extras the field defaults stay, giving theme 1 and spread 1.
		Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			themeId = extras.getInt("themeid");
			spreadId = extras.getInt("spreadid");			
		}
		if (Fonts.quicksandFont == null) new Fonts(this);

		// The arrays are sized after spreadId is read, so every step index from 0 to spreadId-1 is
		// valid.
		cardDrawables = new Drawable[spreadId];
		cardHolders = new ImageView[spreadId];
		cardTitles = new View[spreadId];

		String spreadTitle = "";		
		switch (spreadId)
		{
		case 1:			
			spreadTitle = getString(R.string.spread1title);
			spreadColumns = 4;
			break;
		case 2:
			spreadTitle = getString(R.string.spread2title);
			spreadColumns = 4;
			break;
		case 3:
			spreadTitle = getString(R.string.spread3title);
			spreadColumns = 5;
			break;
		case 4:
			spreadTitle = getString(R.string.spread4title);
			spreadColumns = 5;
			break;
		case 5:
			spreadTitle = getString(R.string.spread5title);
			spreadColumns = 6;
			break;		
		}
		getSupportActionBar().setTitle(spreadTitle);

		inflater = LayoutInflater.from(this);		
		wrapper = (RelativeLayout)findViewById(R.id.rlselectcardswrapper);

		// Order matters: the views must be found before updateBottomText, and the sizes must exist
		// before layoutBottom places anything.
		findBottomViews();		
		computeSizes();			
		layoutBottom();
		updateBottomText();
	}

	@Override
	public void onResume()
	{		
		super.onResume();
		navigationView.getMenu().findItem(R.id.itemtarot).setChecked(true);
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}


	/**
	 * The button is measured with unspecified specs so its size is known before any layout pass.
	 * Example: screenWidth 1080, xFactor 0.25, button width 200 and deck width 318 give 270 - 100
	 * - 79 = 91 for the left margin.
	 */
	private void addShuffleButton(float xFactor, float yFactor)
	{		
		shuffleView = inflater.inflate(R.layout.inc_buttonshuffle, null);
		wrapper.addView(shuffleView);

		shuffleButton = (Button)wrapper.findViewById(R.id.tvshufflebutton); 
		shuffleButton.setTextColor(Color.DKGRAY);
		MarginLayoutParams params = (MarginLayoutParams)shuffleButton.getLayoutParams();	

		shuffleButton.measure(0, 0);
		// The last term is a quarter of the deck width, in integer division, so the button sits
		// that much further left.
		params.leftMargin = (int) (screenWidth * xFactor - shuffleButton.getMeasuredWidth()/2 - deckView.getLayoutParams().width/2/2);
		params.topMargin = (int) ((screenHeight-topOffset-bottomHeight) * yFactor - shuffleButton.getMeasuredHeight()/2);

		shuffleButton.setOnClickListener( new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{					
				// Taps are ignored during a move or flip, during a deal, and once every holder is
				// filled.
				if (!animating && !locked)
				{
					if (currentStep<=spreadId)
					{
						dealDeck();
						locked=true;
					}
				}
			}					
		}); 
	}


	private String getStepTitle(int step)
	{
		// For example, spread 3 at step 2 looks up cardholdertitle_spread3_step2.
		String stepTitleName = "cardholdertitle_spread"+spreadId+"_step"+step;
		int id = getResources().getIdentifier(stepTitleName,"string", getPackageName());
		return getString(id);
	}


	/**
	 * Even indexes are thrown left and odd ones right by 0.8 card widths, and all go up one card
	 * height with overshoot. After 1000 ms the card waits 1000 ms, then returns to the deck over
	 * 1000 ms. For cardWidth 270 the x target is -216 or +216.
	 */
	private void animateDealCard(final ImageView view, int offset, final int index)
	{
		float translationFactorThrow = 0.8f;
		float translationFactorDeal = 1.0f;
		PropertyValuesHolder pvhTX;
		if (index%2==0)
			pvhTX = PropertyValuesHolder.ofFloat("translationX", -cardWidth*translationFactorThrow);
		else
			pvhTX = PropertyValuesHolder.ofFloat("translationX", cardWidth*translationFactorThrow);
		PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat("translationY", -cardHeight*translationFactorDeal);		
		final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhTX, pvhTY);

		PropertyValuesHolder pvhBackX = PropertyValuesHolder.ofFloat("translationX", 0);		
		PropertyValuesHolder pvhBackY = PropertyValuesHolder.ofFloat("translationY", 0);		
		final ObjectAnimator backAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhBackX, pvhBackY);


		animator.addListener(new AnimatorListener()
		{
			@Override
			public void onAnimationCancel(Animator arg0){}

			@Override
			public void onAnimationEnd(Animator arg0) 
			{
				backAnimator.setStartDelay(1000);				
				backAnimator.setDuration(1000).start();							
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {}

			@Override
			public void onAnimationStart(Animator arg0) 
			{
				// Every dealt card disables and dims the button again at its start; only index
				// 21's return restores it.
				shuffleButton.setClickable(false);
				shuffleButton.getBackground().setAlpha(50);
				shuffleButton.setTextColor(Color.LTGRAY);

				// The deck is kept above the rising cards until the last one starts, and is then
				// hidden so it looks emptied.
				if (index==21) deckView.setVisibility(View.INVISIBLE);				
				else deckView.bringToFront();
			}
		}
				);
		animator.setInterpolator(new OvershootInterpolator(4f));

		backAnimator.addListener(new AnimatorListener()
		{
			@Override
			public void onAnimationCancel(Animator arg0){}

			@Override
			public void onAnimationEnd(Animator arg0) 
			{
				// Returns finish 80 ms apart, so index 20 shows the deck again just before the
				// last card lands.
				if (index==20)
				{
					deckView.setVisibility(View.VISIBLE);
					deckView.bringToFront();
				}
				// Each dealt view is removed from the wrapper once it is back, so no deal views
				// are left behind.
				wrapper.removeView(view);
				view.setImageBitmap(null);
				view.destroyDrawingCache();

				// Index 21 is the last return, at 21*80 + 3000 = 4680 ms after the press; only
				// then are shuffle and deck taps allowed again.
				if (index==21)
				{
					locked = false;		
					shuffleButton.setClickable(true);
					shuffleButton.getBackground().setAlpha(255);
					shuffleButton.setTextColor(Color.DKGRAY);					
				}
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {}

			@Override
			public void onAnimationStart(Animator arg0) {}
		}
				);
		backAnimator.setInterpolator(new OvershootInterpolator(4f));

		animator.setStartDelay(offset);
		animator.setDuration(1000).start();							
	}


	/**
	 * The card is inset by half the size difference between deck and card; for cardWidth 270 that
	 * is (318.6 - 270)/2 = 24 px to the right of x.
	 */
	private void placeCardBack(ImageView view, int x, int y)
	{
		view.setBackgroundResource(R.drawable.cardback);
		view.getLayoutParams().width = cardWidth;
		view.getLayoutParams().height = cardHeight;			
		MarginLayoutParams marginParams = (MarginLayoutParams)view.getLayoutParams();			
		marginParams.leftMargin = (int) (x + (cardWidth*scaleFactor - cardWidth)/2 );
		marginParams.topMargin = (int) (y + (cardHeight*scaleFactor - cardHeight)/2);
		view.setLayoutParams(marginParams);
	}


	private void rotateView(View v, int angle)
	{
		v.setRotation(angle);
	}


	/**
	 * The holder is 1.2 card sizes and centered on the factor point. The title is 1.8 card widths
	 * wide and centered over the holder, so for cardWidth 270 the holder is 324 wide, the title
	 * 486, and the title starts 81 px left of the holder.
	 */
	private void addCardHolder(int index, float xFactor, float yFactor)
	{
		View view = inflater.inflate(R.layout.inc_cardholder, null);
		wrapper.addView(view);

		ImageView holderImage = (ImageView)view.findViewById(R.id.ivcardholder); 
		holderImage.getLayoutParams().width = (int) (cardWidth*1.2f);
		holderImage.getLayoutParams().height = (int) (cardHeight*1.2f);
		MarginLayoutParams params = (MarginLayoutParams)holderImage.getLayoutParams();	

		params.leftMargin = (int) (screenWidth * xFactor - cardWidth*1.2f/2);
		params.topMargin = (int) ((screenHeight-topOffset-bottomHeight) * yFactor - cardHeight*1.2f/2);
		cardHolders[index] = holderImage;

		View titleView = inflater.inflate(R.layout.inc_cardholdertitle, null);
		wrapper.addView(titleView);
		final TextView holderTitle = (TextView)titleView.findViewById(R.id.tvcardholdertitle); 
		holderTitle.getLayoutParams().width = (int) (cardWidth*1.8f);	
		holderTitle.setText(getStepTitle(index+1));
		holderTitle.setTypeface(Fonts.quicksandFont);
		final MarginLayoutParams titleParams = (MarginLayoutParams)holderTitle.getLayoutParams();	

		titleParams.leftMargin = (int) (params.leftMargin - (holderTitle.getLayoutParams().width - cardWidth*1.2f)/2);
		// Another case: a screenHeight of 1280 falls in the middle band and uses 80, so the title
		// sits 16 px above the holder.
		int verticalCorrectionFactor = 50;
		// For example, a screenHeight of 1920 uses 100, so the title sits 19 px above the holder.
		if (screenHeight < 1100F) {
			verticalCorrectionFactor = 50;
		} else if (screenHeight < 1800F) {
			verticalCorrectionFactor = 80;
		}
		else {
			verticalCorrectionFactor = 100;
		}
		titleParams.topMargin = (int) (params.topMargin - screenHeight/verticalCorrectionFactor);

		// Multi-line titles are shifted up by one line once laid out
		holderTitle.post( new Runnable() 
		{
			@Override
			public void run() 
			{
				int height = holderTitle.getLineCount();
				if (height>1)
					titleParams.topMargin  -= holderTitle.getLineHeight();
			}
		});
		cardTitles[index] = holderTitle;
	}


	/**
	 * The title is rotated by the same angle as its holder, and its left margin is shifted by
	 * cardHeight times Math.cos of (90 minus the absolute angle): to the right for negative
	 * angles, to the left for positive ones.
	 */
	private void fanCard(View view, int angle)
	{
		view.setRotation(angle);			
		MarginLayoutParams marginParams = (MarginLayoutParams)view.getLayoutParams();

		double xCorrect = (int) (cardHeight * Math.cos(90-Math.abs(angle)) );
		if (angle<0) marginParams.leftMargin += (int)xCorrect;
		else marginParams.leftMargin -= (int)xCorrect;		
	}


	/**
	 * The deck box is the card size times scaleFactor, centered on the factor point. A tap draws
	 * into the next holder while steps remain and opens the reading once all are filled, and does
	 * nothing while a deal is locked.
	 */
	private void addDeck(final float xFactor, final float yFactor)
	{		
		deckView = inflater.inflate(R.layout.inc_carddeck, null);
		wrapper.addView(deckView);

		deckImage = (ImageView)wrapper.findViewById(R.id.ivcarddeck); 
		deckImage.setBackgroundResource(R.drawable.carddeck);
		final int width = (int) (cardWidth*scaleFactor);
		final int height = (int) (cardHeight*scaleFactor);
		deckView.getLayoutParams().width = width;
		deckView.getLayoutParams().height = height;			
		MarginLayoutParams marginParams = (MarginLayoutParams)deckView.getLayoutParams();			
		marginParams.leftMargin = (int) (screenWidth * xFactor - (width/2));
		marginParams.topMargin = (int) ((screenHeight-topOffset-bottomHeight) * yFactor - (height/2));

		deckView.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{					
				if (!locked) 
				{
					if (currentStep<=spreadId)
					{
						final ImageView currentCard = new ImageView(TarotSelectCards.this);
						currentCard.setBackgroundResource(R.drawable.cardback);
						wrapper.addView(currentCard);
						currentCard.getLayoutParams().width = cardWidth;
						currentCard.getLayoutParams().height = cardHeight;			
						MarginLayoutParams marginParams = (MarginLayoutParams)currentCard.getLayoutParams();			
						// The drawn card starts at the deck's top-left corner, without the
						// centering inset that dealt cards get.
						marginParams.leftMargin = (int) (screenWidth * xFactor - (width/2));
						marginParams.topMargin = (int) ((screenHeight-topOffset-bottomHeight) * yFactor - (height/2));
						currentCard.setLayoutParams(marginParams);

						int cardId = drawCardId();
						// History is written before the animation, so the next draw already sees
						// this id.
						pushCardHistory(cardId);
						TarotCard c = new TarotCard(cardId);

						animateCardToHolder(currentCard, c);
					}
					else
					{						
						if (currentStep>spreadId && !animating && !locked)
							openReading();
					}
				}
			}
		}); 
	}

	/**
	 * The card moves to the holder's position relative to the deck plus the inset that centers it
	 * in the larger holder, takes the holder's tilt, and tips 10 degrees on X. The chain then
	 * runs: move for 400 ms, flipOut to edge-on for 800 ms, face swap, then flipIn for 800 ms.
	 */
	private void animateCardToHolder(final ImageView card, TarotCard c)
	{
		// Example: holder width 324 and cardWidth 270 give a 27 px inset added to the
		// holder-minus-deck offset.
		PropertyValuesHolder pvhTX = PropertyValuesHolder.ofFloat("translationX", -deckView.getX() + cardHolders[currentStep-1].getX() + (cardHolders[currentStep-1].getWidth() - cardWidth)/2);
		PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat("translationY", -deckView.getY() + cardHolders[currentStep-1].getY() + (cardHolders[currentStep-1].getHeight() - cardHeight)/2);
		PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat("Rotation", cardHolders[currentStep-1].getRotation());
		PropertyValuesHolder pvhRX = PropertyValuesHolder.ofFloat("RotationX", 10);		
		ObjectAnimator imageMove = ObjectAnimator.ofPropertyValuesHolder(card, pvhTX, pvhTY, pvhR, pvhRX);	

		final ObjectAnimator flipOut = ObjectAnimator.ofFloat(card, "rotationY", 90f); 
		flipOut.setInterpolator(new AccelerateInterpolator());

		final ObjectAnimator flipIn = ObjectAnimator.ofFloat(card, "rotationY", 0f);   
		flipIn.setInterpolator(new DecelerateInterpolator());

		// PRELOAD CARD FACE DRAWABLES		      
		int src = TarotCard.getDrawableId(TarotSelectCards.this,c.id,prefs.getString("currentcardstyle", TarotCard.getDefaultStyle())); 
		// The face is stored at currentStep-1 before the move starts; the increment happens only
		// at the move's start.
		cardDrawables[currentStep-1] = getResources().getDrawable(src);

		imageMove.addListener(new AnimatorListener()
		{			
			@Override
			public void onAnimationCancel(Animator arg0){}

			@Override
			public void onAnimationEnd(Animator arg0) 
			{
				flipOut.setDuration(800).start();
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {}

			@Override
			public void onAnimationStart(Animator arg0) 
			{				
				// The increment happens at the start of the move, so the instruction text moves on
				// right away and the next tap aims at the next holder.
				currentStep++;	
				animating = true;				
				updateBottomText();				
			}
		}
				);
		imageMove.setInterpolator(new DecelerateInterpolator());

		flipOut.addListener(new AnimatorListener() 
		{			
			@Override
			public void onAnimationCancel(Animator arg0){}

			@Override
			public void onAnimationEnd(Animator arg0) 
			{		
				// Clearing the background removes the card back; revealedCount-1 picks the face in
				// the order the drawables were stored.
				card.setBackground(null);
				card.setImageDrawable(cardDrawables[revealedCount-1]);
				revealedCount++;
				// The card jumps to -90 so flipIn turns it from the other edge to face-on.
				card.setRotationY(-90);
				flipIn.setDuration(800).start();			
			}				

			@Override
			public void onAnimationRepeat(Animator arg0) {}

			@Override
			public void onAnimationStart(Animator arg0) {}
		});

		flipIn.addListener(new AnimatorListener() 
		{			
			@Override
			public void onAnimationCancel(Animator arg0){}

			@Override
			public void onAnimationEnd(Animator arg0) 
			{		
				animating = false;	
				
				// With animating now false, this refresh lets updateBottomText attach the bottom
				// text's tap-to-read listener after the last card.
				if (currentStep>=spreadId) updateBottomText();

				// Only the card whose flip ends after currentStep has passed spreadId becomes a
				// tap target for the reading.
				if (currentStep>spreadId && !animating && !locked)
				{	
					card.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v)
						{
							openReading();	
						}	

					});
				}
			}				

			@Override
			public void onAnimationRepeat(Animator arg0) {}

			@Override
			public void onAnimationStart(Animator arg0) {}
		});
		imageMove.setDuration(400).start();
	}
}
