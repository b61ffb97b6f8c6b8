/*
 * Collects a transcript file, a comment, a lecture duration, a step in seconds and an output XML
 * name in a Swing form, then turns the transcript into timed captions. The submit listener checks
 * the inputs, fills the shared fields (comment, file paths, start, end, step) and hides the form.
 * convertTranscript then reads those fields, splits the transcript at each '^' into SYNC elements
 * under ROOT, and writes the document to the chosen file. The transcript Browse listener must run
 * before submit, while the output Browse is optional. Any failure shows a modal error dialog and
 * then exits the process.
 */
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.StreamTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLDetails {

	private JTextField transcript;
	private JTextField increment;
	private JLabel enterTheDurationLabel;
	private JLabel commentsLabel;
	private JButton submitButton;
	private JLabel enterTheFileLabel;
	private JButton browseButton;
	private JTextField ss;
	private JTextField mm;
	private JTextField hh;
	private JTextField Comm;
	private JTextField fnameTF;
	private JFrame mainFrame;
	private FileDialog fd,fdt;
	private FileReader fr;
	/**
	 * Paths are joined by plain concatenation, so each directory value must already end with a
	 * separator for the joined name to be right.
	 */
	private String fname,path,fileName,transFile,transPath,transcriptFile,comment;
	private int numCaptions;
	/**
	 * start and end are caption times in milliseconds, and step is inc seconds in milliseconds.
	 * Submit sets them, and convertTranscript moves them forward for each caption.
	 */
	private int start,end,step,inc;
	/**
	 * isBrowse chooses between the picked output folder and the default one. isSelect blocks
	 * submit until the transcript chooser has been opened.
	 */
	private boolean isBrowse=false,isSelect=false;
	private DocumentBuilderFactory domFactory=null;
	private DocumentBuilder domBuilder=null;
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			XMLDetails window = new XMLDetails();
			window.mainFrame.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run only after submit has set comment, transcriptFile, fileName, start, end and step,
	 * since it reads them all. On success it writes the file, clears the transcript field and
	 * shows the form again. On any failure it exits.
	 */
	public void convertTranscript()
	{
		StringBuffer stmt=new StringBuffer("");
		int token=0;
		
		
			try
			{   
				domFactory=DocumentBuilderFactory.newInstance();
				domBuilder=domFactory.newDocumentBuilder();
				Document newDoc=domBuilder.newDocument();
				
				// The comment node is appended before ROOT, so it is written ahead of the root
				// element as a sibling, not inside it.
				Comment comments= newDoc.createComment(comment);
				newDoc.appendChild(comments);
				Element rootElement=newDoc.createElement("ROOT");
				newDoc.appendChild(rootElement);
				
			  
				fr=new FileReader(transcriptFile);
					
				StreamTokenizer st=new StreamTokenizer(fr);
				
				// By default StreamTokenizer treats digits, '.' and '-' as parts of numbers, quotes
				// as string delimiters and '/' as a comment start. Making these ordinary keeps each
				// one as a single character in the caption, so numbers stay as written. Making ' '
				// and '\t' ordinary keeps spaces and tabs, and line breaks come back as '\n'.
				st.ordinaryChars('0','9');
				st.eolIsSignificant(true);
				st.ordinaryChar('.');
				st.ordinaryChar('\"');
				st.ordinaryChar('\'');
				st.ordinaryChar('/');
				st.ordinaryChar(' ');
				st.ordinaryChar('\t');
				st.ordinaryChar('-');
				st.ordinaryChar('_');
				st.ordinaryChar('&');
				
				
				// The first token is read before the loop, and each branch reads the next one
				// itself, so the loop always holds exactly one token still to handle.
				token=st.nextToken();
				   
		        
			// '^' or end of file closes the current caption
			while(true)
		        {
					// With step 5000, the first SYNC gets START=1000 END=5000, the second
					// START=6000 END=10000, and the third START=11000 END=15000. The number of
					// SYNC elements comes from the '^' marks in the file, not from the entered
					// duration. An empty file still yields one SYNC with empty text.
					if(token=='^' || token==StreamTokenizer.TT_EOF)
					{
						Element rowElement = newDoc.createElement("SYNC");
						rowElement.setAttribute("START", Integer.toString(start));
						rowElement.setAttribute("END", Integer.toString(end));
						String caption=new String(stmt);
						rowElement.appendChild(newDoc.createTextNode(caption));
						rootElement.appendChild(rowElement);
			            
			            // Each caption starts one second after the previous one ends, and end
			            // moves on by one full step.
			            start = end+1000;
			            
			            end = end + step;
			            
					    stmt=new StringBuffer("");
			            
					    // Reading ahead here lets a '^' at the very end of the file save at once,
					    // with no empty trailing caption. When the file ends without '^', the EOF
					    // case above wrote the last caption. StreamTokenizer keeps returning
					    // TT_EOF, so this read also reaches the save.
					    token=st.nextToken();
					    
			            if(token==StreamTokenizer.TT_EOF)
			            {			            
			            	// The reader is closed before the DOM is written out. A Transformer
			            	// made with no stylesheet copies the tree unchanged into fileName.
			            	fr.close();
			            	TransformerFactory tranFactory = TransformerFactory.newInstance();
			            	Transformer aTransformer = tranFactory.newTransformer();
			            	Source src = new DOMSource(newDoc);
			            	Result dest = new StreamResult(new File(fileName));
			            	aTransformer.transform(src, dest);
			            	transcript.setText("");
			            	// The modal dialog blocks here until OK is pressed. After that, the
			            	// form that submit hid is shown again for another run.
			            	new ErrDialog(mainFrame,"Successfully Completed","YOUR FILE HAS BEEN SAVED.",true);
			            	mainFrame.setVisible(true);
			            	return;
			            }
					}
					else
					{
						// A line break becomes a space; any other single character is kept as it is.
						if(token==StreamTokenizer.TT_WORD)
			              stmt=stmt.append(st.sval);
			            else if(token=='\n')
			            	stmt=stmt.append(" ");
			            else
			              stmt=stmt.append((char)token);
					    token=st.nextToken();
					}
					
		        }
			}catch(FactoryConfigurationError exp)
			{
				new ErrDialog(mainFrame,"Error Message","AN UNEXPECTED ERROR OCCURED.",true);
				System.exit(-1);
			}            
			catch(ParserConfigurationException exp)
			{
				new ErrDialog(mainFrame,"Error Message","AN UNEXPECTED ERROR OCCURED.",true);
				System.exit(-1);
			}
			catch(Exception ex)
			{
				// This also catches I/O errors, such as a transcript that cannot be opened, and
				// transformer failures. The modal dialog waits for OK before the process exits
				// with -1.
				new ErrDialog(mainFrame,"Error Message","AN UNEXPECTED ERROR OCCURED.",true);
				System.exit(-1);
			}
	}

	/**
	 * Create the application.
	 */
	public XMLDetails() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		mainFrame = new JFrame();
		mainFrame.setResizable(false);
		mainFrame.setFont(new Font("", Font.PLAIN, 12));
		mainFrame.getContentPane().setFocusCycleRoot(true);
		mainFrame.getContentPane().setBackground(new Color(202, 202, 255));
		mainFrame.setTitle("Enter The Details Of The Lecture");
		// The nine columns alternate between content and gaps, so content sits in columns 1, 3, 5,
		// 7 and 9. The CellConstraints below give (column, row), counted from 1.
		mainFrame.getContentPane().setLayout(new FormLayout(
				new ColumnSpec[] {
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.RELATED_GAP_COLSPEC,
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.RELATED_GAP_COLSPEC,
					new ColumnSpec("77dlu"),
					FormFactory.RELATED_GAP_COLSPEC,
					new ColumnSpec("65dlu"),
					FormFactory.RELATED_GAP_COLSPEC,
					new ColumnSpec("71dlu"),},
				new RowSpec[] {
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.RELATED_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.RELATED_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.RELATED_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.RELATED_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,}));
		mainFrame.setBounds(200, 200, 754, 243);
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		enterTheFileLabel = new JLabel();
		enterTheFileLabel.setForeground(new Color(128, 0, 0));
		enterTheFileLabel.setFont(new Font("Arial", Font.BOLD, 13));
		enterTheFileLabel.setText("Enter The XML File Name : ");
		mainFrame.getContentPane().add(enterTheFileLabel, new CellConstraints(3, 10, CellConstraints.RIGHT, CellConstraints.DEFAULT));
		
		fnameTF = new JTextField();
		mainFrame.getContentPane().add(fnameTF, new CellConstraints(5, 10));
		
		browseButton = new JButton();
		browseButton.setForeground(new Color(128, 0, 0));
		browseButton.setFont(new Font("", Font.BOLD, 12));
		// Only the folder is taken from this dialog. The output file name is read again from the
		// text field at submit, so a file picked here counts only through its directory.
		browseButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				isBrowse=true;
				fname=fnameTF.getText();
				
				fd=new FileDialog(mainFrame,"Open",FileDialog.LOAD);
				fd.setFile(fname);
				fd.setVisible(true);
				path=fd.getDirectory();
				// A cancelled dialog returns a null directory, so the default folder named in the
				// form's hint label is used instead.
				if(path==null)
                    path="C:\\Documents and Settings\\";
			}
		});
		browseButton.setText("Browse...");
		mainFrame.getContentPane().add(browseButton, new CellConstraints(7, 10));
		
		commentsLabel = new JLabel();
		commentsLabel.setForeground(new Color(128, 0, 0));
		commentsLabel.setFont(new Font("Arial", Font.BOLD, 13));
		commentsLabel.setText("Comments : ");
		mainFrame.getContentPane().add(commentsLabel, new CellConstraints(3, 5, CellConstraints.RIGHT, CellConstraints.DEFAULT));
		
		Comm = new JTextField();
		Comm.setText("");
		mainFrame.getContentPane().add(Comm, new CellConstraints(5, 5, 3, 1));
		
		enterTheDurationLabel = new JLabel();
		enterTheDurationLabel.setForeground(new Color(128, 0, 0));
		enterTheDurationLabel.setFont(new Font("Arial", Font.BOLD, 13));
		enterTheDurationLabel.setText("Enter The Duration Of Lecture (HH:MM:SS): ");
		mainFrame.getContentPane().add(enterTheDurationLabel, new CellConstraints(3, 7));
		
		hh = new JTextField();
		mainFrame.getContentPane().add(hh, new CellConstraints(5, 7, CellConstraints.FILL, CellConstraints.DEFAULT));
		
		mm = new JTextField();
		mainFrame.getContentPane().add(mm, new CellConstraints(7, 7, CellConstraints.FILL, CellConstraints.CENTER));
		
		ss = new JTextField();
		mainFrame.getContentPane().add(ss, new CellConstraints(9, 7, CellConstraints.FILL, CellConstraints.DEFAULT));
		
		increment = new JTextField();
		
		submitButton = new JButton();
		submitButton.setForeground(new Color(128, 0, 0));
		submitButton.setFont(new Font("", Font.BOLD, 12));
		
		submitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any exception in this handler reaches the catch at the end and exits, including
				// a NumberFormatException from a non-numeric time or step field.
				int h=0,m=0,s=0,totalTime=0;
				try
                {
					if(transcript.getText().length()==0 || !isSelect)
					{
					   new ErrDialog(mainFrame,"Error Message","PLEASE SELECT THE TRANSCRIPT.",true);
					   return;
					}
					comment=Comm.getText();
					if(comment.length()==0)
					{
						new ErrDialog(mainFrame,"Error Message","PLEASE ENTER COMMENTS.",true);
						return;
					}
					// An empty hour, minute or second field counts as zero, so only a duration
					// that is zero overall is rejected.
					if (hh.getText().length() == 0)
						h = 0;
					else
						h = Integer.parseInt(hh.getText());
					if (mm.getText().length() == 0)
						m = 0;
					else
						m = Integer.parseInt(mm.getText());
					if (ss.getText().length() == 0)
						s = 0;
					else
						s = Integer.parseInt(ss.getText());

					// For 0:02:30 this gives (0 + 120 + 30) * 1000 = 150000 ms.
					totalTime = ((h * 3600) + (m * 60) + s) * 1000;
					if (totalTime == 0)
					{
						new ErrDialog(mainFrame,"Error Message","PLEASE ENTER THE DURATION.",true);
						return;
					}
					if (increment.getText().length() == 0)
					{
						new ErrDialog(mainFrame,"Error Message","PLEASE ENTER THE INCREMENT STEP.",true);
						return;
					}
					
					// With no earlier Browse, the default folder is used. isBrowse is never reset,
					// so later runs keep the last folder picked.
					if(!isBrowse)
						path="C:\\Documents and Settings\\";
					
					fname=fnameTF.getText();
					if(fname.length()==0)
					{
						new ErrDialog(mainFrame,"Error Message","PLEASE ENTER THE XML FILE NAME.",true);
						return;
					}
					
					// A cancelled transcript chooser leaves the transcript field empty, so it is
					// already rejected above before these paths are joined.
					transcriptFile = transPath.concat(transFile);
					fileName = path.concat(fname);

					// A zero step makes the division below throw ArithmeticException, which the
					// catch turns into an error dialog and an exit.
					inc = Integer.parseInt(increment.getText());
					step = inc * 1000;

					// This rounds up: 150000 ms with a 20 s step gives 7 full steps plus a
					// remainder, so 8.
					numCaptions = totalTime / step;

					if (totalTime % step != 0)
						numCaptions = numCaptions + 1;

					// The first caption spans 1000 ms to step, and convertTranscript moves both
					// forward from here.
					start = 1000;
					end = step;
					
					// The form is hidden and cleared before conversion, and convertTranscript
					// shows it again once the file is saved.
					mainFrame.setVisible(false);
					
					fnameTF.setText("");
					Comm.setText("");
					hh.setText("");
					mm.setText("");
					ss.setText("");
					increment.setText("");

					convertTranscript();
				}
                catch(Exception ex)
                {
                	new ErrDialog(mainFrame,"Error Message","AN UNEXPECTED ERROR OCCURED.",true);
                	System.exit(-1);
                }
			}
		});
		submitButton.setText("SUBMIT");
		mainFrame.getContentPane().add(submitButton, new CellConstraints(5, 11, CellConstraints.FILL, CellConstraints.DEFAULT));
		
		JLabel enterTheIncrementalLabel = new JLabel();
		enterTheIncrementalLabel.setForeground(new Color(128, 0, 0));
		enterTheIncrementalLabel.setFont(new Font("Arial", Font.BOLD, 13));
		enterTheIncrementalLabel.setText("Enter The Incremental Step : ");
		mainFrame.getContentPane().add(enterTheIncrementalLabel, new CellConstraints(3, 9, CellConstraints.RIGHT, CellConstraints.DEFAULT));
		
		mainFrame.getContentPane().add(increment, new CellConstraints(5, 9, CellConstraints.FILL, CellConstraints.DEFAULT));
		
		JLabel selectTheTranscriptLabel = new JLabel();
		selectTheTranscriptLabel.setForeground(new Color(128, 0, 0));
		selectTheTranscriptLabel.setFont(new Font("Arial", Font.BOLD, 13));
		selectTheTranscriptLabel.setText("Select The Transcript : ");
		mainFrame.getContentPane().add(selectTheTranscriptLabel, new CellConstraints(3, 3, CellConstraints.RIGHT, CellConstraints.DEFAULT));
		
		JButton selectButton = new JButton();
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// isSelect becomes true even if the chooser is cancelled. A cancel leaves
				// getFile() null, which empties the transcript field, so submit still rejects it.
				isSelect=true;
				fdt=new FileDialog(mainFrame,"Open",FileDialog.LOAD);
				fdt.setVisible(true);
				transFile=fdt.getFile();			
				transcript.setText(transFile);
				transPath=fdt.getDirectory();
			}
		});
		selectButton.setForeground(new Color(128, 0, 0));
		selectButton.setFont(new Font("Arial", Font.BOLD, 13));
		selectButton.setText("Browse...");
		mainFrame.getContentPane().add(selectButton, new CellConstraints(7, 3));
		
		transcript = new JTextField();
		
		mainFrame.getContentPane().add(transcript, new CellConstraints(5, 3));
		
		JLabel emptyLabel = new JLabel();
		emptyLabel.setFont(new Font("", Font.PLAIN, 24));
		mainFrame.getContentPane().add(emptyLabel, new CellConstraints(3, 1));
		
		JLabel pleaseEnterTheLabel = new JLabel();
		pleaseEnterTheLabel.setForeground(new Color(128, 0, 0));
		pleaseEnterTheLabel.setFont(new Font("Arial Black", Font.BOLD, 16));
		pleaseEnterTheLabel.setText("PLEASE ENTER THE DETAILS");
		mainFrame.getContentPane().add(pleaseEnterTheLabel, new CellConstraints(3, 1, 7, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));
		
		JLabel filenamexmlLabel = new JLabel();
		filenamexmlLabel.setForeground(new Color(128, 0, 0));
		filenamexmlLabel.setFont(new Font("", Font.PLAIN, 11));
		filenamexmlLabel.setText("(EX: filename.xml)");
		mainFrame.getContentPane().add(filenamexmlLabel, new CellConstraints(9, 10));
		
		JLabel defaultLocOfLabel = new JLabel();
		defaultLocOfLabel.setFont(new Font("", Font.PLAIN, 11));
		defaultLocOfLabel.setForeground(new Color(128, 0, 0));
		// This text names the same folder that the Browse and submit handlers fall back to.
		defaultLocOfLabel.setText("(Default Loc of XML File: C:\\Documents and Settings\\)");
		mainFrame.getContentPane().add(defaultLocOfLabel, new CellConstraints(3, 11, CellConstraints.RIGHT, CellConstraints.DEFAULT));
	}

}
