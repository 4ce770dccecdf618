/*
 * Drives the Swing EncryptionGUI on the event thread. It types a password, clicks the
 * "Criptografar" button and checks that the text shown decrypts back with the COMMONS
 * implementation.
 */
package br.com.gallatix.integracao.encryption.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.gallatix.integracao.encryption.EncryptionFactory;
import br.com.gallatix.integracao.encryption.EncryptionType;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class EncryptionGUITest {

    /**
     * Depth-first walk that adds every descendant component, so nested panels are searched too.
     */
    private static void coletar(Container c, List<Component> componentes) {
        for (Component filho : c.getComponents()) {
            componentes.add(filho);
            if (filho instanceof Container) {
                coletar((Container) filho, componentes);
            }
        }
    }

    @Test
    void criptografarMostraASenhaCriptografada() throws Exception {
        String[] texto = new String[1];
        // invokeAndWait runs the block on the Swing event thread and blocks until it ends. The
        // one-element array carries the result out of the lambda.
        SwingUtilities.invokeAndWait(() -> {
            EncryptionGUI gui = new EncryptionGUI();
            gui.setVisible(true);
            List<Component> componentes = new ArrayList<Component>();
            coletar(gui.getContentPane(), componentes);
            JTextField resultado = null;
            for (Component c : componentes) {
                // JPasswordField extends JTextField, so it must be tested first; otherwise the
                // password field would be taken as the result field.
                if (c instanceof JPasswordField) {
                    ((JPasswordField) c).setText("senha do banco");
                } else if (c instanceof JTextField) {
                    // If several plain text fields exist, the last one found is kept.
                    resultado = (JTextField) c;
                }
            }
            for (Component c : componentes) {
                if (c instanceof JButton && "Criptografar".equals(((JButton) c).getText())) {
                    ((JButton) c).doClick();
                }
            }
            texto[0] = resultado.getText();
            gui.dispose();
        });

        // The result is decrypted with COMMONS, so the GUI's output must stay readable by that
        // implementation.
        assertEquals("senha do banco", EncryptionFactory.criar(EncryptionType.COMMONS).decrypt(texto[0]));
    }

}
