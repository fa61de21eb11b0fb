package alvotor.ce;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class cMessage extends JDialog {

    /**
     * Every loaded icon is scaled to exactly this size.
     */
    public final int width = 48;
    public final int height = 48;

    private JButton closeButton;
    private JLabel iconLabel;
    private JScrollPane messageScrollPane;
    private JTextArea messageTextArea;

    /**
     * cMessage constructor
     *
     * @param parent
     *            - form that owns the dialog box
     * @param modal
     *            - the dialog is modal
     * @param title
     *            - dialog box title property
     * @param iconFileName
     *            - optional custom icon file name - if the image can't be read, no icon is shown
     * @param message
     *            - The message that is to be displayed in the dialog box
     */
    public cMessage(Frame parent, boolean modal, String title, String iconFileName, String message) {

        super(parent, modal);
        setTitle(title);

        initComponents();

        // Set the icon ... choices are
        // Use icon specified in the file name
        // Use no icon if the file can't be read

        ImageIcon icon = createImageIcon(iconFileName, "");

        if (icon == null) {

            iconLabel.setText("");
        } else {

            iconLabel.setText("");
            iconLabel.setIcon(icon);
            iconLabel.setPreferredSize(new Dimension(width, height));
            iconLabel.setMaximumSize(new Dimension(width, height));
            iconLabel.setMinimumSize(new Dimension(width, height));

        }

        messageTextArea.setText(message);

        // Center the Dialog Box

        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension screenSize = kit.getScreenSize();

        int screenHeight = screenSize.height;
        int screenWidth = screenSize.width;

        // getWidth() and getHeight() come from the pack() in initComponents(), before the message
        // text is set. The later pack() may resize the dialog without moving it.
        int x = (screenWidth - this.getWidth()) / 2;
        // Dividing by 3 places the dialog in the upper third of the screen rather than at the
        // vertical centre.
        int y = (screenHeight - this.getHeight()) / 3;

        setLocation(x, y);

        repaint();

        pack();
        // For a modal dialog this call blocks, so the constructor does not return until the dialog
        // is hidden.
        setVisible(true);
    }

    /**
     *
     * cMessage constructor -
     *
     * @param parent
     *            - form that owns the dialog box
     * @param modal
     *            - the dialog is modal
     * @param iconFileName
     *            - optional custom icon file name - if the image can't be read, no icon is shown
     * @param message
     *            - The message that is to be displayed in the dialog box
     */
    public cMessage(Frame parent, boolean modal, String iconFileName, String message) {

        // This overload sets no title.
        super(parent, modal);
        initComponents();

        // Set the icon

        ImageIcon icon = createImageIcon(iconFileName, "");

        if (icon == null) {

            iconLabel.setText("");
        } else {

            iconLabel.setText("");
            iconLabel.setIcon(icon);
            iconLabel.setPreferredSize(new Dimension(width, height));
            iconLabel.setMaximumSize(new Dimension(width, height));
            iconLabel.setMinimumSize(new Dimension(width, height));

        }

        messageTextArea.setText(message);

        // Center the Dialog Box

        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension screenSize = kit.getScreenSize();

        int screenHeight = screenSize.height;
        int screenWidth = screenSize.width;

        int x = (screenWidth - this.getWidth()) / 2;
        int y = (screenHeight - this.getHeight()) / 3;

        setLocation(x, y);

        repaint();

        pack();
        setVisible(true);
    }

    private void initComponents() {

        closeButton = new JButton();
        messageScrollPane = new JScrollPane();
        messageTextArea = new JTextArea();
        iconLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        closeButton.setText("close");
        closeButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        messageTextArea.setColumns(20);
        messageTextArea.setRows(5);
        messageScrollPane.setViewportView(messageTextArea);

        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setText("<icon goes here>");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(messageScrollPane,
                GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE).addComponent(iconLabel,
                GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(
                layout.createSequentialGroup().addGap(171, 171, 171).addComponent(closeButton).addContainerGap(
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addComponent(iconLabel, GroupLayout.DEFAULT_SIZE, 61, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(messageScrollPane,
                                GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                                LayoutStyle.ComponentPlacement.UNRELATED).addComponent(closeButton)));

        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {

        // The dialog is only hidden, not disposed. DISPOSE_ON_CLOSE applies only to closing the
        // window itself.
        setVisible(false);
    }

    /**
     *
     * Creates an ImageIcon, scaled to the icon size, if the path is valid.
     *
     * @param path
     *            - Path to the image file
     * @param description
     *            - Not used
     *
     * @return - ImageIcon if the image is found, otherwise the function returns a null
     */
    protected ImageIcon createImageIcon(String path, String description) {

        BufferedImage image = null;

        try {

            // ImageIO.read returns null when no reader fits, and getWidth() then throws. The
            // general catch handles that, so null is returned.
            image = ImageIO.read(new File(path));

            // Set the scale
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            // X and Y are scaled independently, so aspect ratio is not kept. A 96x48 image gives
            // scales 0.5 and 1.0.
            double scaleX = (double) width / (double) imageWidth;
            double scaleY = (double) height / (double) imageHeight;
            AffineTransform scaleTransform = AffineTransform.getScaleInstance(scaleX, scaleY);
            AffineTransformOp bilinearScaleOp = new AffineTransformOp(scaleTransform, AffineTransformOp.TYPE_BILINEAR);

            int imageType = image.getType();

            // A BufferedImage cannot be constructed with TYPE_CUSTOM, so ARGB is used for the
            // destination.
            if (imageType == BufferedImage.TYPE_CUSTOM) {
                imageType = BufferedImage.TYPE_INT_ARGB;
            }

            image = bilinearScaleOp.filter(image, new BufferedImage(width, height, imageType));

            return new ImageIcon(image);

        } catch (IOException e) {

            System.err.println("Couldn't find file: " + path);

        } catch (Exception ex) {

            System.err.println("other exception: " + ex.toString());
        }

        if (image == null) {

            return null;

        } else {

            // This is reached only if scaling threw after a successful read, so the icon is
            // returned unscaled.
            return new ImageIcon(image);
        }
    }
}
