/*
 * A Java applet that prices a European call or put with the Black-Scholes formula from values
 * typed into text fields, and can also find the volatility that reproduces a price typed into the
 * price field. init builds the form and wires the buttons and the Call/Put choice to
 * actionPerformed and itemStateChanged. Those handlers run CalculateValue or CalculateImpliedVol,
 * which parse the shared text fields, turn percentages into fractions, call GBlackScholes (which
 * relies on CND) and write rounded results back into the fields. After a successful volatility
 * search, CalculateValue runs again, so the price field is overwritten with the model price at the
 * rounded volatility.
 */
package stsb;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

public class BSF extends Applet implements ActionListener,ItemListener{

private Date m_ExpiryDate;      //Expiry Date
private Date m_TradeDate;		//Trade Date
int       m_days;

    /**
     * Inputs live only as text and are parsed again on every calculation; the time field is used
     * unchanged as t, while the rate and volatility fields are percentages.
     */
    TextField asset  = new TextField("100.00");
    TextField strike = new TextField("110.00");
    TextField timeToExpiry  = new TextField("0.25");

    TextField rate   = new TextField("10.00");
    TextField volatility   = new TextField("50.0",10);
    TextField value = new TextField(10);

    Button calculateButton = new Button("Calculate Option Price");
    Button impliedVolButton = new Button("Calculate Volatility");
    Button resetButton = new Button("Reset");
    Choice m_Choice = new Choice();

    private final String labelParam = "label";
    private final String backgroundParam = "background";
    private final String foregroundParam = "foreground";
    Label label1 = new Label();

    public void init() {
	Panel panel1=new Panel();
	// Zero rows and three columns means components fill the grid row by row, three at a time, so
	// every row needs exactly three entries.
	panel1.setLayout(new GridLayout(0,3,4,4));
	Label label0=new Label("Option Type :",Label.LEFT);
	m_Choice.addItemListener(this);	
	m_Choice.addItem("Call");
	m_Choice.addItem("Put");  
	panel1.add(label0);
	panel1.add(m_Choice);
	// Empty labels fill the third column of rows that have no button, which keeps each caption
	// beside its field.
	Label label00=new Label("",Label.LEFT);
	panel1.add(label00);
	Font f = new Font("Arial", Font.PLAIN, 12);
	setFont(f);
	setBackground(Color.white);
	// This local label1 hides the field of the same name, so the field never goes into the grid.
	Label label1=new Label("Spot Price :",Label.LEFT);
	panel1.add(label1);
	panel1.add(asset);
	Label label01=new Label("",Label.LEFT);
	panel1.add(label01);
	Label label2=new Label("Strike Price :",Label.LEFT);
	panel1.add(label2);
	panel1.add(strike);
	Label label02=new Label("",Label.LEFT);
	panel1.add(label02);
	Label label3=new Label("Time Until Expiry :",Label.LEFT);
	panel1.add(label3);
	panel1.add(timeToExpiry);
	Label label03=new Label("",Label.LEFT);
	panel1.add(label03);
	Label label4=new Label("Interest Rate :",Label.LEFT);
	panel1.add(label4);
	panel1.add(rate);
	Label label04=new Label("",Label.LEFT);
	panel1.add(label04);
	Label label5=new Label("Volatility :",Label.LEFT);
	panel1.add(label5);
	panel1.add(volatility);
	panel1.add(calculateButton);
	Label label6=new Label("Option Price :",Label.LEFT);
	panel1.add(label6);
	panel1.add(value);
	panel1.add(impliedVolButton);

		
	Panel panel5=new Panel();
	panel5.add(resetButton,"CENTER");
	calculateButton.addActionListener(this);
	impliedVolButton.addActionListener(this);
	resetButton.addActionListener(this);
	setLayout(new BorderLayout());
	Panel panel10=new Panel();
	panel10.add(panel1,"CENTER");
	add(panel10,"Center");
	add(panel5,"South");
	// Fills the price field for the default inputs as soon as the applet starts.
	CalculateValue();
   }

    /**
     * Switching between Call and Put reprices at once with the current inputs.
     */
    public void itemStateChanged(ItemEvent e){
	CalculateValue();
    }

 public void reinit() {
    	asset.setText("100.00");
	strike.setText("110.00");
	timeToExpiry.setText("0.25");
    	rate.setText("10.0");
	volatility.setText("50.0");
	value.setText("");
	CalculateValue();

    }

 /**
  * Text that is not a number makes Double.valueOf throw NumberFormatException, which escapes to
  * the calling event handler and leaves the fields unchanged.
  */
 public void CalculateValue() {


 double value, asset, strike, timeToExpiry, rate, volatility;
 char typeFlag;

 Double temp;
 
   if (m_Choice.getSelectedItem() == "Call")
  	typeFlag='c' ;
    else
    	typeFlag='p' ;

 temp = Double.valueOf(this.asset.getText());
 asset = temp.doubleValue();

 temp = Double.valueOf(this.strike.getText());
 strike = temp.doubleValue();

 temp = Double.valueOf(this.rate.getText());
 // Percent to fraction: "10.00" becomes 0.10.
 rate = temp.doubleValue()/100.0;
 
 
 temp = Double.valueOf(this.volatility.getText());
 volatility = temp.doubleValue()/100.0;

 temp = Double.valueOf(this.timeToExpiry.getText());
 timeToExpiry = temp.doubleValue();
 
 // The rate is passed as both r and the carry b, so the exp((b-r)t) factor in GBlackScholes is 1;
 // the defaults (100, 110, 0.25, 10%, 50%) give a call of about 7.07.
 value = GBlackScholes(typeFlag, asset, strike, timeToExpiry,  rate, rate,volatility);
 
 // Keeps four decimals: 7.06789 times 10000 rounds to 70679, which gives 7.0679.
 value = Math.round(value*10000);
 value = value/10000;
 
  this.value.setText(""+value);
 
    }

 public void CalculateImpliedVol() {


 double volatility, asset, strike, rate, market_price,timeToExpiry;
 char typeFlag;
 Double temp;


  if (m_Choice.getSelectedItem() == "Call")
  typeFlag='c' ;
    else
    typeFlag='p' ;

 temp = Double.valueOf(this.asset.getText());
 asset = temp.doubleValue();

 temp = Double.valueOf(this.strike.getText());
 strike = temp.doubleValue();

 temp = Double.valueOf(this.rate.getText());
 rate =  temp.doubleValue()/100.0;


// The market price is read from the same field that CalculateValue writes to.
temp = Double.valueOf(this.value.getText());
 market_price = temp.doubleValue();


temp = Double.valueOf(this.timeToExpiry.getText());
 timeToExpiry = temp.doubleValue();
 
 volatility = ImpliedVolBlackScholes(typeFlag, asset, strike, timeToExpiry, rate, rate, market_price);
 volatility = Math.round(volatility*10000);
 // Turns a fraction into a percentage with two decimals: 0.4999999 becomes 5000 and then 50.0. The
 // -1.0 failure result becomes -100.
 volatility = volatility/100;
 // A non-positive result clears the volatility field and skips repricing.
 if ( volatility <= 0)
    this.volatility.setText("");
 else {
    this.volatility.setText(""+volatility);
    CalculateValue();
 }

    }


    /**
     * Dispatches by comparing the event source with each button object.
     */
    public void actionPerformed(ActionEvent event) {
 Object source = event.getSource();
 if (source == calculateButton)
     CalculateValue();
   else if ( source == impliedVolButton)
     CalculateImpliedVol();
     else if ( source == resetButton )
       reinit();  

 return;
    }


    /**
     * Starts with the bracket 0.005 to 1.00 and picks the next guess by linear interpolation
     * between the prices at the two bracket ends. Each loop keeps the guess as the new low end if
     * its price is below cp, and as the new high end otherwise, which relies on the price rising
     * with volatility.
     */
    double ImpliedVolBlackScholes(char typeFlag, double s, double x, double t, double r, double b, double cp) {
         // regula falsi search for the volatility matching the market price cp

          double ImpliedVol = 0;
          int iterate = 0 ; 

          double sigma_low, sigma_high;
          // The loop stops once the model price is within 1e-10 of cp.
          double epsilon = 0.0000000001;
  sigma_low  = 0.005;
  sigma_high = 1.00;

         double cp_low = GBlackScholes(typeFlag, s, x, t, r, b, sigma_low );
         double cp_high = GBlackScholes(typeFlag, s, x, t, r, b, sigma_high );
         double mid = sigma_low + (cp-cp_low)*(sigma_high-sigma_low)/(cp_high-cp_low );
         
         while ( Math.abs(cp-GBlackScholes(typeFlag, s, x, t, r, b, mid)) >epsilon) {
         	iterate ++ ; 
         	// After 100 updates the search gives up and returns -1.0, which CalculateImpliedVol
         	// treats as no answer.
         	if (iterate >100) {
         		return (-1.0);
         	}
         	
         	if ( GBlackScholes(typeFlag, s, x, t, r, b, mid) < cp) 
         	sigma_low = mid;
         	else
           sigma_high = mid;
         	
         	
         	 cp_low = GBlackScholes(typeFlag, s, x, t, r, b, sigma_low );
         	 cp_high = GBlackScholes(typeFlag, s, x, t, r, b, sigma_high );
          mid = sigma_low + (cp-cp_low)*(sigma_high-sigma_low)/(cp_high-cp_low );
  }  
      ImpliedVol=mid;
          return ImpliedVol;
    }

	
    /**
     * b is the cost of carry; the call is s·e^((b-r)t)·N(d1) − x·e^(−rt)·N(d2), and the put
     * applies the same terms with the signs of d1 and d2 reversed.
     */
    public  double    GBlackScholes(char typeFlag, double s, double x, double t, double r, double b, double v) {
    
     double  GBlackScholes, d1, d2;


      // t or v equal to zero makes the denominator zero, so d1 becomes infinite or NaN.
      d1 = (Math.log(s/x)+(b+(v*v)/2)*t)/(v*Math.sqrt(t));
      d2 = d1-v*Math.sqrt(t);



      if (typeFlag == 'c')
          GBlackScholes = s*Math.exp((b-r)*t)*CND(d1)-x*Math.exp((-r)*t)*CND(d2);
      else
          GBlackScholes = x*Math.exp((-r)*t)*CND(-d2)-s*Math.exp((b-r)*t)*CND(-d1);


     return GBlackScholes;
   }


    /**
     * Returns t·x·e^(−rt)·CND(d1) for 'c', the negative with CND(−d1) for 'p', and −1.0 for any
     * other flag.
     */
    double   GRho(char typeFlag, double s, double x, double t, double r, double b, double  v) {
  
  double  GRho, d1;

      d1 = (Math.log(s/x)+(b-(v*v)/2)*t)/(v*Math.sqrt(t));

      if (typeFlag == 'c')
         GRho = t*x*Math.exp((-r)*t)*CND(d1);
      else if (typeFlag == 'p')
         GRho = -t*x*Math.exp((-r)*t)*CND(-d1);
      else
         GRho = -1.0;
     return GRho;
    }

    /**
     * Converts a rate compounded in_periods times per period to a continuous rate. For example,
     * 0.10 with 4 periods gives 4·ln(1.025), about 0.0988; one period or fewer gives ln(1+rate).
     */
    double RateConverting(double in_rate, double in_periods) 
    {
    	double out_rate;
    	
    	if ( in_periods <= 1) 
    	    out_rate = Math.log(1+in_rate);
    	else 
    	    out_rate = in_periods*Math.log(1+in_rate/in_periods);
  
        return (out_rate);
 
    }  
		
		
		
		
    /**
     * Standard normal density: 1/√(2π) · e^(−x²/2).
     */
    public  double  ND(double x) {
	return( (1/Math.sqrt(2*Math.PI) ))*Math.exp(-0.5*x*x);         
    }

    /**
     * Applies a fifth-degree polynomial in t = 1/(1+0.2316419|u|) to the normal density at |u|,
     * which gives the cumulative probability for non-negative arguments.
     */
    public double  CND(double u)  {
    
       // this is cumulative distribution function
       double a1, a2, a3, a4, a5;
       double x, t;
       double result;

       a1 = 0.319381530;
       a2 = -0.356563782;
       a3 = 1.781477937;
       a4 = -1.821255978;
       a5 = 1.330274429;

 x = Math.abs(u);
    t = (1/(1+0.2316419*x));
    result = 1-(1/Math.sqrt(2*Math.PI))*Math.exp(-x*x/2)*( a1*t+a2*t*t+a3*Math.pow(t,3.0D)+a4*Math.pow(t,4.0D)+a5*Math.pow(t,5.0D));

    // Symmetry N(−x) = 1 − N(x) covers negative arguments.
    if (u < 0)
        result = 1-result;

        return result;
    }





private void usePageParams() {
	String labelLabel = getParameter(labelParam);
	String backgroundLabel = getParameter(backgroundParam);
	String foregroundLabel = getParameter(foregroundParam);
	
	// If any one of the three parameters is missing, all three fall back to defaults together.
	if ((labelLabel == null) || (backgroundLabel == null) || (foregroundLabel == null)) {
	    labelLabel = "Default label";
	    backgroundLabel = "C0C0C0";
	    foregroundLabel = "000000";
	}
    
 	label1.setText(labelLabel);
	label1.setBackground(stringToColor(backgroundLabel));
	label1.setForeground(stringToColor(foregroundLabel));
	setBackground(stringToColor(backgroundLabel));		
	setForeground(stringToColor(foregroundLabel));
    }
    /**
     * Reads three pairs of hex digits, so "FF8000" gives (255, 128, 0). Strings shorter than six
     * characters throw StringIndexOutOfBoundsException, and non-hex digits throw
     * NumberFormatException.
     */
    private Color stringToColor(String str) {
	int r=Integer.decode("0x"+str.substring(0,2)).intValue();
	int g=Integer.decode("0x"+str.substring(2,4)).intValue();
	int b=Integer.decode("0x"+str.substring(4,6)).intValue();
	return new Color(r,g,b);
    }

    /**
     * Each row gives a parameter name, its type and a description, in the form the Applet API
     * expects.
     */
    public String[][] getParameterInfo() {
	String[][] info = {
	    {labelParam, "String", "Label string to be displayed"}, 
	    {backgroundParam, "String", "Background color, format \"rrggbb\""},
	    {foregroundParam, "String", "Foreground color, format \"rrggbb\""},
	};
	return info;
    }

    //////////////////// form initialization methode //////////////////////////////
    
    void initForm() {
			
	// Places the label1 field alone at the top of a BorderLayout on a light gray background.
	setBackground(Color.lightGray);
			
	setForeground(Color.black);
			
	label1.setText("label1");
			
	setLayout(new BorderLayout());
			
	add("North",label1);
			
    }



}
