/*
 * A small AWT dialog that shows one or two bold dark-red message lines above an OK button. Each
 * constructor builds the layout and shows the dialog at once, and OK disposes it.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ErrDialog extends Dialog implements ActionListener
{
	ErrDialog(Frame f,String title,String msg,boolean modal)
	{
	super(f, title,modal);
	setLayout(new FlowLayout());
	setBackground(new Color(202,202,255));
	setBounds (350, 250, 500, 100);
		
	Label lbl=new Label(msg);
	lbl.setFont(new Font("Arial",Font.BOLD,13));
	lbl.setForeground(new Color(128,0,0));
	add(lbl);
	Button btc=new Button("OK");
	btc.setForeground(new Color(128,0,0));
	btc.setFont(new Font("",Font.BOLD,12));
	add(btc);
	btc.addActionListener(this);
	// This is called last, once the label, button and listener are in place. For a modal dialog it
	// blocks the constructor's caller until OK disposes the dialog.
	setVisible(true);
	}
	ErrDialog(Frame f,String title,String msg,String msg2,boolean modal)
	{
	super(f, title,modal);
	setLayout(new FlowLayout());
	setBackground(new Color(128,128,255));
	setBounds (350, 250, 500, 100);
		
	Label lbl=new Label(msg);
	Label lb2=new Label(msg2);
	lbl.setFont(new Font("Arial",Font.BOLD,13));
	lbl.setForeground(new Color(128,0,0));
	lb2.setFont(new Font("Arial",Font.BOLD,13));
	lb2.setForeground(new Color(128,0,0));
	add(lbl);
	add(lb2);
	Button btc=new Button("OK");
	btc.setForeground(new Color(128,0,0));
	btc.setFont(new Font("",Font.BOLD,12));
	add(btc);
	btc.addActionListener(this);
	setVisible(true);
	}
	public void actionPerformed(ActionEvent e)
	{
	// The OK button is the only source registered with this listener.
	dispose();
	}
}
