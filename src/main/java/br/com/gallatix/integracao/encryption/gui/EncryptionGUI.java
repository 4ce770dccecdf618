/*
 * Small Swing window that turns a typed password into the Base64 text produced by the COMMONS
 * Encryption implementation, for pasting into a connection file. The constructor builds the whole
 * layout through iniciarGUI. Pressing the button calls acaobuttonEncrypt, which reads the password
 * field, encrypts it and writes the result into a read-only text field. Empty input and encryption
 * failures are reported in a modal dialog. Closing the window ends the JVM.
 */
package br.com.gallatix.integracao.encryption.gui;

import br.com.gallatix.integracao.encryption.Encryption;
import br.com.gallatix.integracao.encryption.EncryptionFactory;
import br.com.gallatix.integracao.encryption.EncryptionType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class EncryptionGUI extends JFrame {
    private static final Logger objLogger = Logger.getLogger(EncryptionGUI.class);

    private static final long serialVersionUID = -2101632699773326823L;

    private JLabel jlabelSenhaCriptografada;

    private JLabel jlabelSenhaDescriptografada;

    private JButton buttonEncrypt;

    private JTextField jtfieldSenhaCriptografada;

    private JPasswordField jPasswordFieldSenhaDescriptografada;

    private JLabel jLabelTitulo;

    private JPanel jPanelTitulo;

    private JPanel jpanelPrincipal;

    private JPanel jpanelTop;

    private JPanel jpanelCenter;

    private JPanel jpanelDown;

    /**
     * Cria uma nova instância de {@link EncryptionGUI}
     */
    public EncryptionGUI() {
	objLogger.debug("Iniciando GUI");
	this.iniciarGUI();
	objLogger.debug("Finalizando GUI");
    }

    private void iniciarGUI() {
	this.jlabelSenhaDescriptografada = new JLabel("               Digite senha:");
	this.jlabelSenhaCriptografada = new JLabel("Senha Criptografada:");
	this.jpanelPrincipal = new JPanel();
	this.jpanelTop = new JPanel();
	this.jpanelCenter = new JPanel();
	this.jpanelDown = new JPanel();
	this.jPasswordFieldSenhaDescriptografada = new JPasswordField();
	this.buttonEncrypt = new JButton();
	this.jtfieldSenhaCriptografada = new JTextField();
	this.jtfieldSenhaCriptografada.setEditable(false);
	this.jtfieldSenhaCriptografada.setToolTipText("Copie e cole no arquivo Connection-XXXX.xml");
	this.jlabelSenhaDescriptografada.setHorizontalAlignment(SwingConstants.RIGHT);
	this.jlabelSenhaCriptografada.setHorizontalAlignment(SwingConstants.RIGHT);
	this.buttonEncrypt.setHorizontalAlignment(SwingConstants.CENTER);
	this.buttonEncrypt.setSize(10, 10);
	this.setTitle("[Banco da Amazônia] Encription");
	this.setResizable(false);
	
	// Both icons come from the classpath root; the list offers the window manager a small and a
	// large size to choose from.
	ImageIcon icone1 = new ImageIcon(getClass().getResource("/logo516x16.gif"));
	ImageIcon icone2 = new ImageIcon(getClass().getResource("/logo532x32.gif"));
	java.util.List<Image> objListImageIcon = new ArrayList<Image>();
	objListImageIcon.add(icone1.getImage());
	objListImageIcon.add(icone2.getImage());
	this.setIconImages(objListImageIcon);
	
	// Closing the frame calls System.exit, so this window must not be opened inside another
	// application that should keep running.
	this.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent evt) {
		System.exit(0);
	    }
	});

	// Four rows of one column, filled in add order: title, password entry, button, result.
	GridLayout jpanelPrincipalLayout = new GridLayout(4, 1);
	jpanelPrincipal.setLayout(jpanelPrincipalLayout);
	
	jPanelTitulo = new JPanel();
	jpanelPrincipal.add(jPanelTitulo);
	jPanelTitulo.setBackground(new java.awt.Color(0,158,88));
	jLabelTitulo = new JLabel();
	jPanelTitulo.add(jLabelTitulo);
	jLabelTitulo.setText("Banco da Amazônia S/A - Encryption");
	jLabelTitulo.setFont(new java.awt.Font("Frutiger",3,14));
	jLabelTitulo.setForeground(new java.awt.Color(253,184,39));
	
	jpanelPrincipalLayout.setColumns(1);
	jpanelPrincipalLayout.setRows(4);
	
	FlowLayout jpanelTopLayout = new FlowLayout();
	jpanelTop.setLayout(jpanelTopLayout);
	jpanelTop.add(jlabelSenhaDescriptografada);
	jpanelTop.add(jPasswordFieldSenhaDescriptografada);
	jPasswordFieldSenhaDescriptografada.setPreferredSize(new java.awt.Dimension(167, 21));
	
	// Gives the button the keyboard mnemonic C, so it can be triggered without the mouse.
	buttonEncrypt.setMnemonic('C');
	buttonEncrypt.setSize(15, 10);
	buttonEncrypt.setText("Criptografar");
	buttonEncrypt.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		acaobuttonEncrypt();
	    }
	});
	
	FlowLayout jpanelCenterLayout = new FlowLayout();
	jpanelCenter.setLayout(jpanelCenterLayout);
	jpanelCenter.add(buttonEncrypt);
	// Under FlowLayout the preferred size, not the earlier setSize calls, decides how large the
	// button is drawn.
	buttonEncrypt.setPreferredSize(new java.awt.Dimension(157, 21));
	
	FlowLayout jpanelDownLayout = new FlowLayout();
	jpanelDown.setLayout(jpanelDownLayout);
	jpanelDown.add(jlabelSenhaCriptografada);
	jpanelDown.add(jtfieldSenhaCriptografada);
	jtfieldSenhaCriptografada.setPreferredSize(new java.awt.Dimension(167, 21));
	
	jpanelPrincipal.add(jpanelTop);
	jpanelPrincipal.add(jpanelCenter);
	jpanelPrincipal.add(jpanelDown);
	
	// Placing the grid at NORTH keeps it at its preferred height instead of stretching it to fill
	// the frame.
	this.getContentPane().add(jpanelPrincipal, BorderLayout.NORTH);
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// Positions the 340x170 frame from the screen size, using 400 and 80 as offsets. On a
	// 1920x1080 screen, x is (1920-400)/2 = 760 and y is (1080-80)/2 = 500.
	setBounds((screenSize.width - 400) / 2, (screenSize.height - 80) / 2, 340, 170);	
    }

    /**
     * Runs on the event thread when the button is pressed. The output field is cleared first, so a
     * rejected or failed attempt never leaves an older result showing.
     */
    private void acaobuttonEncrypt() {
	this.jtfieldSenhaCriptografada.setText("");
	// getPassword returns a char array, which is copied into a String because Encryption works on
	// Strings.
	String senha = new String(this.jPasswordFieldSenhaDescriptografada.getPassword());
	if (senha.length() > 0) {
	    try {
		Encryption encryption = EncryptionFactory.criar(EncryptionType.COMMONS);
		String senhaCriptografada = encryption.encrypt(senha);
		this.jtfieldSenhaCriptografada.setText(senhaCriptografada);
		this.jtfieldSenhaCriptografada.setFocusable(true);
	    } catch (Exception e) {
		objLogger.error(e);
		JOptionPane.showMessageDialog(this, "Senha com caracteres inválidos. Por favor, forneça outra.", "Senha inválida", JOptionPane.ERROR_MESSAGE);
	    }
	} else {
	    JOptionPane.showMessageDialog(this, "Preencha o campo senha!", "Senha inválida", JOptionPane.ERROR_MESSAGE);
	}
    }

    /**
     * Método principal
     * 
     * @param args
     */
    public static void main(String[] args) {
	// Builds and shows the frame on the calling thread; the process then stays alive until the
	// window is closed.
	EncryptionGUI objEncryptionGUI = new EncryptionGUI();
	objEncryptionGUI.setVisible(true);
    }
}
