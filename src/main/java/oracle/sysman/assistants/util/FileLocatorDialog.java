/*
 * Dialog that asks for the path of an existing file, either typed into a text field or picked
 * through the platform file browser. The caller reads the result through isCancelled and
 * getFilename after the dialog closes. The constructor builds the widgets with createPage, then
 * sizes and centers the window and ties an Escape key listener to the Cancel button.
 * actionPerformed drives the rest: Browse fills the field from an AWT FileDialog, and OK trims the
 * text and rejects an empty or missing path with a message while keeping the dialog open. Cancel
 * clears the filename and sets the cancelled flag.
 */
package oracle.sysman.assistants.util;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;

import oracle.ewt.EwtComponent;
import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.BufferedDialog;
import oracle.ewt.lwAWT.LWButton;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.ewt.util.WindowUtils;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.emSDK.client.guiComponent.commandAdapter.ButtonKeyListener;
import oracle.sysman.emSDK.client.guiComponent.commandAdapter.MnemonicUtils;

/**  
 *  FileLocatorDialog allows the user to specify a filename of the ststem it 
 *  is being represented on. It also allows the users to select the file using
 *  a filebrwoser window.
 */
public class FileLocatorDialog extends BufferedDialogExt
                         implements ActionListener, FocusListener
{
    /**
     * Supplies the message handler, which provides both the owner frame and the channel for error
     * messages on OK.
     */
    private StepContext m_UIContext; 
    
    private PushButton m_browseButton;
    private PushButton m_okButton;
    private PushButton m_cancelButton;

    private LWTextField m_fileNameField;

    /**
     * Null after Cancel and holds the chosen path after Browse. After OK it holds the trimmed
     * text, which is a verified existing path only when the dialog disposed itself.
     */
    private String m_fileName;
    
    private ResourceBundle m_rbundle = 
               UtilResource.getUtilResource().getStringResource();
    
    private String m_defaultDir;
      
    // localized label for the text field that contains the filename
    private String m_inputLabel;
    
    // Indicates whether the FileLocatorDialog was cancelled 
    // by the user by pressing on the Cancel button
    private boolean m_bCancelled;        
    
    public FileLocatorDialog( StepContext context, 
                                String title, String inputDesc, String inputLabel )
    {
        // The context's message handler is cast to UIMessageHandler to obtain the top-level frame
        // that owns this dialog.
        super( ( (UIMessageHandler)context.getMessageHandler() ).getTopLevelFrame(), 
				true );

				m_inputLabel = inputLabel;
				m_UIContext  = context;
        setTitle( title );

        // createPage must run before addEscapeListener, because m_cancelButton is created there; a
        // null button would make addEscapeListener return without registering anything.
        createPage( inputDesc, inputLabel );
        
        // pack computes the preferred size before the first centering, so the window is centered
        // for its real size.
        pack();

        WindowUtils.centerWindow( this );
        addEscapeListener( this, m_cancelButton );
        MnemonicUtils.processMnemonic( this );        
    }

    /**
     * Registers a key listener for VK_ESCAPE bound to the given button; a null dialog or a null
     * button is ignored silently.
     */
    protected void addEscapeListener( BufferedDialog dialog, 
                               PushButton defaultButton )
    {
         if ((dialog == null) || (defaultButton == null))
         { 
             return;
         }
         
         dialog.addKeyListener( new ButtonKeyListener( KeyEvent.VK_ESCAPE,
                                    defaultButton ) );
    }
    
    public void setVisible( boolean isVisible )
    {
        if ( isVisible )
        {
            // Each time the dialog is shown it is forced to 400 by 150 pixels, replacing the
            // packed size, and recentered for that size; hiding the dialog skips both steps.
            setSize( 400, 150 );
            WindowUtils.centerWindow( this );
            super.setVisible( isVisible );
        }
        else
        {
            super.setVisible( isVisible );
        }
    }
    
    private void createPage( String inputDesc, String inputLabel )
    {
        // Create contents of the file dialog 
        setLayout( new BorderLayout() );
        EwtComponent contentPanel = new EwtComponent();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        contentPanel.setLayout( gbl );
        
        // Description of the page
        ConstrainedMultiLineLabel pageDesc = 
          new ConstrainedMultiLineLabel( WordWrapper.getTextWrapper(), inputDesc);
        // The description fills the whole first row with horizontal weight 1.0, so its wrapped
        // text stretches with the dialog.
        Layout.AddComponent( pageDesc, contentPanel, gbl, gbc,
                             GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                             new Insets(10, 10, 0, 10));


        LWLabel fileNameLabel = new LWLabel( inputLabel );
        // The label, field and Browse button share the second row. The label takes one cell, the
        // field is next-to-last with weight 1.0 to absorb extra width, and the button ends the row
        // with REMAINDER.
        Layout.AddComponent( fileNameLabel, contentPanel, gbl, gbc,
                             GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                             new Insets(10, 10, 0, 10) );
        
        m_fileNameField = new LWTextField( 40 );
        fileNameLabel.setLabelFor( m_fileNameField );
				OsUtilsBase.getOsUtils();
        m_fileNameField.setText( m_fileName );        
        m_fileNameField.addFocusListener( this );
        Layout.AddComponent( m_fileNameField, contentPanel, gbl, gbc,
                             GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1.0, 0.0,
                             new Insets(10, 0, 0, 0) );

        m_browseButton= new PushButton( m_rbundle.getString( "BROWSE_BTN" ) );
        m_browseButton.addActionListener( this );
        Layout.AddComponent( m_browseButton, contentPanel, gbl, gbc,
                             GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                             new Insets(10, 10, 0, 10) );

        // The form goes in the North region and the button row in Center, so the buttons sit under
        // the form and take any extra height.
        add("North", contentPanel);      

        // Buttons                
        EwtComponent buttonPanel = new EwtComponent();
        buttonPanel.setLayout( new FlowLayout( FlowLayout.CENTER ) );
        m_okButton = new LWButton( m_rbundle.getString( "OK_BUTTON" ) );
        m_okButton.setLeftmost( true );
        m_okButton.addActionListener( this );
        buttonPanel.add( m_okButton );
        
        m_cancelButton = new LWButton( m_rbundle.getString( "CANCEL_BUTTON" ) );
        m_cancelButton.setRightmost( true );
        m_cancelButton.addActionListener( this );
        buttonPanel.add( m_cancelButton );

        add("Center", buttonPanel);
    }
    
    /**
     * Action listener callback
     */
    public void actionPerformed( ActionEvent e )
    {
        // Cancel clears the filename and marks the dialog cancelled before disposing it, so the
        // caller then sees isCancelled true and getFilename null.
        if ( e.getSource()  ==  m_cancelButton)
        {
            m_bCancelled = true;
            m_fileName   = null;
            setVisible( false );
            dispose();
        }
        else if (e.getSource() == m_okButton)
        {
            // The text is trimmed before the checks, so input made only of spaces counts as empty
            // and leading or trailing blanks never reach File.
            m_fileName = ((m_fileNameField.getText()).trim());
            ResourceBundle msgBundle = 
                 UtilResource.getUtilResource().getMessageResource();
            if (( m_fileName == null) ||
                  ( m_fileName.trim().equals( "" )  ))
            {
                // The message argument is the field's localized label, so the INVALID_VALUE text
                // can name the input that was left empty; the return keeps the dialog open.
                String[] values = new String[1];
                values[0] = m_inputLabel;
                
                m_UIContext.getMessageHandler().showMessage
                    (java.text.MessageFormat.format
                     ( msgBundle.getString( "INVALID_VALUE" ),
                       (Object []) values ));              
                return ;
            }
            else
            {
                // Check whether the file exists or not.
                File file = new File( m_fileName );
                // if the file does not exist
                if ( !file.exists() )
                {
                    // A path that does not exist is reported with the path itself through
                    // FILE_DOES_NOT_EXIST, and the method returns without disposing, so the user
                    // can correct the entry.
                    String []values = new String[1];
                    values[0] = m_fileName;
                    m_UIContext.getMessageHandler().showMessage
                    (java.text.MessageFormat.format
                     ( msgBundle.getString( "FILE_DOES_NOT_EXIST" ), (Object []) values ));
                    return ;
                }
                // Success disposes the dialog without touching m_bCancelled, which stays false,
                // and leaves the trimmed path in m_fileName for getFilename.
                dispose();
                return ;
            }
        }
        else if ( e.getSource() == m_browseButton)
        {
            // A fresh hidden Frame owns the native FileDialog and is moved to this dialog's
            // location so the browser opens over it; it is disposed at the end of this branch.
            Frame frame = new Frame();
            FileDialog fileDlg = 
                new FileDialog(frame, "", FileDialog.LOAD);

            // Set the initial directory
            m_defaultDir = fileDlg.getDirectory();
            fileDlg.setDirectory( m_defaultDir );
            
            // Set the position of the window made visible to that of the GUI
				    frame.setLocation( getLocation() );
            fileDlg.setVisible(true);

            // The user has finished. Now display the chosen sqlfilename, 
            // if the user did not cancel the dialog
            String filename = fileDlg.getFile();
          
            if ( filename != null)
            {
                // The directory and the file name are joined as they are returned by FileDialog,
                // and the result is shown in the field and kept in m_fileName; OK still checks
                // this path for existence.
                m_fileName = fileDlg.getDirectory() + filename;
                m_fileNameField.setText( m_fileName );
            }
            frame.dispose(); // frees the file dialog too, which the frame owns
        }
    }

    public void focusGained(FocusEvent arg0)
    {
    }
    
    public void focusLost( FocusEvent arg0 )
    {
    }
    
    /**
     * True only after the Cancel button's action has run; it stays false after a successful OK.
     */
    public boolean isCancelled()
    {
        return m_bCancelled;
    }
    
    public String getFilename()
    {
        return m_fileName ;     
    }
}
