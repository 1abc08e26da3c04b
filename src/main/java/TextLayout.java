/*
 * Breaks a string into lines that fit a pixel width and draws them, optionally centred. wrapText
 * scans the text one word at a time and grows a line buffer until its measured width, less the
 * width of "~" tag markers, passes the limit; it then emits the last buffer that fitted. It
 * returns its own lines Vector, with two extra entries holding per-line space counts and tag
 * widths. drawLines takes that Vector and uses the tag widths to centre each line. Call setFont
 * before wrapText and drawLines, and clear() between layouts, because wrapText appends to the same
 * fields each time.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextLayout{
    /**
     * Set only by setFont, and every width and the line height come from it. wrapText calls
     * font.getHeight() first, so a null font throws NullPointerException there.
     */
    private Font font; 
    private Image image;
  
    /**
     * Output of wrapText, returned by reference: one entry per wrapped line, then the space-count
     * string, then the tag-width string. clear() empties it, which also empties any Vector a
     * caller got back.
     */
    private Vector lines;
    private String currentLine;
    /**
     * Words gathered for the line being built, with their delimiters; it is cleared each time a
     * line is emitted.
     */
    private StringBuffer lineBuffer = new StringBuffer();
    /**
     * One number per emitted line, each preceded by a space, e.g. " 1 0"; it is appended to lines
     * as the second-to-last entry.
     */
    private StringBuffer spaceCounts = new StringBuffer();
    /**
     * Same format, holding the summed pixel width of tag markers on each line; drawLines reads it
     * back through parseTagValue.
     */
    private StringBuffer widths = new StringBuffer();
    /**
     * Holds the line text while "~p" tags are stripped out of lineBuffer.
     */
    private StringBuffer tagBuffer = new StringBuffer();
   
   
    private static StringBuffer scratchBuffer ;
    private Vector lineBreaks ;
    private int linesPerPage;                       
    private int maxWidth ; 
    private Vector tokens ;
    private boolean hasPendingBreak = false;
    /**
     * When true, drawLines centres each line within its width; otherwise every line starts at the
     * left margin.
     */
    public boolean centered;
    /**
     * Parallel flag lists: each emitted line adds "1" to lineFlags when pageTagSeen is set, else
     * "0", and always adds "0" to extraFlags; clear() does not reset them.
     */
    private Vector extraFlags;
    private Vector lineFlags;
    private boolean pageTagSeen = false;
  
    public TextLayout() {
        image = null;
        font = null;
        hasPendingBreak = false;
        lines = new Vector();
        lineBreaks = new Vector();
        tokens = new Vector();
        extraFlags = new Vector();
        lineFlags = new Vector();
        scratchBuffer = new StringBuffer();
    }

    public final void setFont( Font f ) {
        image = null;
        font = f;
    }

    /* Calculate width of string for the current font. */
    private int measureWidth( String s ) {
        // Without a font this returns -1, but wrapText never gets here without one, since its
        // getHeight call throws first.
        if( font != null ) {
            return font.stringWidth( s );
        } else {
            return -1;
        }
    }
   
    /**
     * Resets the text buffers so the next wrapText starts empty; lineFlags and extraFlags keep
     * their entries.
     */
    public final void clear() {
        scratchBuffer.setLength( 0 );
        tokens.setSize( 0 );
        lines.setSize( 0 );
        lineBreaks.setSize( 0 );
        lineBuffer.setLength( 0 );
        spaceCounts.setLength( 0 );
        widths.setLength( 0 ); 
        tagBuffer.setLength( 0 );
    }
   
    /**
     * Returns the tag_pos-th (0-based) number in a string of space-prefixed numbers: each pass
     * moves valst to the next space and valend to the one after, and the last number runs to the
     * end. For " 0 12 5" and tag_pos 1, the passes find spaces 0 and 2, then 2 and 5, giving "12";
     * for tag_pos 2 valend is -1 and "5" is read to the end.
     */
    private static int parseTagValue( String tagBuf, int tag_pos ) {
        int valst = 0;
        int valend = 0;
        int ret = 0;
        int k = 0;
        int m = 0;
       
        while( k <= tag_pos ) {
            valst = tagBuf.indexOf( " ", m );
            valend = tagBuf.indexOf( " ", valst + 1 );
            k++;
            m = valend;
        }
        if( valend != -1 ) {
            ret = Integer.parseInt( tagBuf.substring( valst + 1, valend ) );
        } else {
            ret = Integer.parseInt( tagBuf.substring( valst + 1, tagBuf.length() ) );
        }
        return ret;
    }

    /**
     * Anchored at the top-left, so y is the top of the line, not its baseline.
     */
    private static void drawString( String s, int x, int y, Graphics g ) {
         g.drawString( s, x, y, Graphics.TOP | Graphics.LEFT );
    }

    /**
     * Each pass takes the text from pos up to and including the first space or newline at or after
     * strend, adds it to lineBuffer and tests the width against linewidth in pixels.
     */
    public final Vector wrapText( String inText, int linewidth ) {
    
        int strend = 0;
        int pos = 0;
        font.getHeight();
        int spaceCount = 0;
        int textLen = 0;
        maxWidth = linewidth;
        textLen = inText.length();
        lineBuffer.setLength( 0 );
                   
        // Index of the delimiter that ended the last word that still fitted; when a word
        // overflows, scanning restarts just after it.
        int lineBreakPos = 0;
        int linebreakfound = 0;
        int spaceTaken =0;
        int tag_pos = 0;
        int xend = 0;
        // Pixel widths of the two-character markers; they are subtracted from the measured width
        // so markers do not count toward the limit.
        int boldWidth = measureWidth( "~b" );
        int underlineWidth = measureWidth( "~u" );
        int centerWidth = measureWidth( "~d" );
        int leftWidth = measureWidth( "~l" );
        int textCenterWidth = measureWidth( "~c" );
        // Space count and tag width of currentLine, the last buffer that fitted; they are recorded
        // when that line is emitted on overflow.
        int lastSpaceCount = 0;
        int lastOffset = 0;


        while( strend < textLen ) {
            int newlinePos = inText.indexOf( '\n', strend );
            int spacePos = inText.indexOf( ' ', strend );
         
            // If both the newline character and a space are present in a string 
            // the first one to appear will be the limit of the string that 
            // is added to the current line.
            if( newlinePos == -1 && spacePos == -1 ) {
                // With no delimiter left, the rest of the text is one final word.
                xend = textLen;
            } else if( newlinePos != -1 && spacePos != -1 ) {
                if( newlinePos < spacePos ) {
                    xend = newlinePos;
                    linebreakfound = 1;
                }
                if( newlinePos > spacePos ) {
                    xend = spacePos;
                    // spaceCount counts the words in lineBuffer that end in a space.
                    spaceCount++;
                }
            }
            if ( newlinePos != -1 && spacePos == -1 ) {
                xend = newlinePos;
                linebreakfound = 1;
            }
            if ( newlinePos == -1 && spacePos != -1 ) {
                xend = spacePos;
                spaceCount++;
            }
            // The delimiter is kept in the buffer; a trailing newline is cut off when the line is
            // emitted.
            if( newlinePos == -1 && spacePos == -1 ) {
                lineBuffer.append( inText.substring( pos, xend ) );
              }
            else{
              
                    lineBuffer.append( inText.substring( pos, xend + 1 ) );
            }
            
            // Tag widths are recounted from scratch over the whole buffer on each pass, starting
            // the tag scan at position 0.
            spaceTaken = 0;
            tag_pos = 0;
            //check font tags
            while( lineBuffer.toString().indexOf( "~", tag_pos ) != -1 ) {
                int CurrentTagPos = lineBuffer.toString().indexOf( "~", tag_pos );
                // A "~" at the very end of the buffer reads as ' ' and falls to the default
                // branch.
                char tagLetter = CurrentTagPos + 1 < lineBuffer.length() ? lineBuffer.toString().charAt( CurrentTagPos + 1 ) : ' ';
                if( CurrentTagPos != -1 ) {
                    switch( tagLetter ) {
                        case 'p':
                            {
                                linebreakfound = 0;
                                pageTagSeen = false;
                                // A "~p" tag must carry digits at offsets 3 to 5, or parseInt
                                // throws NumberFormatException; the value itself is not kept.
                                Integer.parseInt( lineBuffer.toString().substring( CurrentTagPos + 3, CurrentTagPos + 6 ) );
                             
                                String tag = lineBuffer.toString();
                                int i = 0;
                                int j = 0;
                                tagBuffer.setLength( 0 );
                               
                                // Strip every 7-character "~p" tag from the line.
                                while( tag.indexOf( '~', j ) != -1 ) {
                                    int index = tag.indexOf( '~', j );
                                    char tagtype = index + 1 < tag.length() ? tag.charAt( index + 1 ) : ' ';
                                    j = index + 1;
                                    switch( tagtype ) {
                                        case 'p':
                                            tagBuffer.append( tag.substring( i, index ) );
                                            // Skips the seven characters of the tag; i marks where
                                            // kept text resumes.
                                            i = index + 7;
                                    }
                                }

                                if( i < tag.length() ) {
                                    tagBuffer.append( tag.substring( i, tag.length() ) );
                                }
                       
                                lineBuffer.setLength( 0 );
                       
                                lineBuffer.append( tagBuffer.toString() );

                                // After stripping, the scan goes on from just past the old tag
                                // position in the shortened buffer.
                                tag_pos = CurrentTagPos + 1;
                            }
                            break;
                        case 'c' :
                            {
                                // A "~c" marker is followed by an eight-character argument whose
                                // width also counts as tag width; fewer than eight characters
                                // after the marker throws StringIndexOutOfBoundsException.
                                String endstr = lineBuffer.toString().substring( CurrentTagPos+ 2, CurrentTagPos + 10 );
                                spaceTaken += textCenterWidth + measureWidth( endstr );
                                tag_pos = CurrentTagPos + 1;
                        
                            }
                        
                            break;
                        case 'b':
                            spaceTaken += boldWidth;
                            tag_pos = CurrentTagPos + 1;
                            break;
				
                        case 'u':
                            spaceTaken += underlineWidth;
                            tag_pos = CurrentTagPos + 1;
                            break;
                        case 'd':
                            spaceTaken += centerWidth;
                            tag_pos = CurrentTagPos + 1;
                            break;
					
                        case 'l':
                            spaceTaken += leftWidth;
                            tag_pos = CurrentTagPos + 1;
                            break;

                        // Any other character after "~" adds no width.
                        default:
                            tag_pos = CurrentTagPos + 1;
                            break;
                    }
                }
            }		


           
            // A buffer that is too wide and holds at most one word cannot break at an earlier
            // space, so the overflowing word becomes a line on its own.
            if( measureWidth( lineBuffer.toString() ) - spaceTaken > maxWidth &&
                ( spaceCount==0 || spaceCount==1 ) ) {

                // After the count for a trailing space is removed, 0 means a single word, which is
                // emitted whole even though it is wider than maxWidth; with the count still 1, the
                // else branch below handles it.
                if( lineBuffer.toString().charAt( lineBuffer.toString().length() - 1 ) == ' ' ) {
                    spaceCount--;
                }
                if( spaceCount == 0 ) {
                    if( linebreakfound != 0 ) {
                        lineBuffer.setLength( lineBuffer.length() - 1 );
                        linebreakfound = 0;
                    }
                    lines.addElement( lineBuffer.toString() );				
                    // These are lastSpaceCount and lastOffset, taken from the previous fitting
                    // buffer, not from this word.
                    spaceCounts.append( " ").append( Integer.toString( lastSpaceCount ) );
                    widths.append( " " ).append( Integer.toString( lastOffset ) );
                  
                    if( pageTagSeen ) {
                        lineFlags.addElement( Integer.toString( 1 ) );
                        extraFlags.addElement( Integer.toString( 0 ) );
                    } else {
                        lineFlags.addElement( Integer.toString( 0 ) );
                        extraFlags.addElement( Integer.toString( 0 ) );
                    }
                    pageTagSeen = false;
           
                    lineBuffer.setLength( 0 );
                    spaceCount = 0;
                }							
            }
            
            // The buffer fits, so it becomes currentLine and scanning moves past this word's
            // delimiter; after an oversized word was emitted above, the buffer is empty and this
            // branch runs too.
            if( measureWidth( lineBuffer.toString() ) - spaceTaken <= maxWidth ) {
                currentLine = lineBuffer.toString();
                lastSpaceCount = spaceCount;
                lastOffset = spaceTaken;
                if( currentLine.length() > 1 ){
                    //if the first character of current Line is a space, then that need to be ignored.
                    if( currentLine.charAt( 0 )==' ' ){
                        currentLine = currentLine.substring( 1, currentLine.length() );
                        lastSpaceCount--;
                    }
                }
                // lastSpaceCount ends as the number of gaps between words, not counting a trailing
                // space.
                if ( ( currentLine.length() != 0 ) && ( currentLine.charAt( currentLine.length() - 1 ) == ' ' ) ) {
                    lastSpaceCount--;
                }

                // A newline forces the line out even though it fits.
                if( linebreakfound != 0 ) {
                    // Drop the trailing newline character 
                    // from the current line.
                    if( currentLine.length()-1 == 0 ) {
                        currentLine = " ";  //Default value is space.
                    }
                    // For a buffer that held only a newline this leaves an empty string, so blank
                    // lines are kept as empty entries.
                    currentLine = currentLine.substring( 0, currentLine.length() - 1 );
                    lines.addElement( currentLine ); 
                   
                    if( pageTagSeen ) {
                        lineFlags.addElement( Integer.toString( 1 ) );
                        extraFlags.addElement( Integer.toString( 0 ) );
                    } else {
                        lineFlags.addElement( Integer.toString( 0 ) );
                        extraFlags.addElement( Integer.toString( 0 ) );
                    }
                    pageTagSeen = false;
              
                    // A line ended by a newline records 0 spaces, along with its tag width.
                    spaceCounts.append( " ").append( Integer.toString( 0 ) );
                    widths.append(" ").append( Integer.toString( spaceTaken ) );
                  
                    linebreakfound = 0;
                    lineBuffer.setLength( 0 );
                    spaceCount = 0;
                }
                // lineBreakPos moves only when the buffer fits, so a rescan resumes after the last
                // accepted word.
                lineBreakPos = xend; 
                strend = xend + 1;
                pos = xend + 1;
            } else {
                // On overflow, the last buffer that fitted is emitted and scanning restarts after
                // its final delimiter, so the overflowing word starts the next line. With 6-pixel
                // characters and maxWidth 60, "hello big " fits at 60 px with a space count of 1;
                // adding "world" reaches 90 px, so "hello big " is emitted and scanning restarts
                // at index 10.
                lines.addElement( currentLine ); 
                spaceCounts.append( " ").append( Integer.toString( lastSpaceCount ) );
                widths.append( " ").append( Integer.toString( lastOffset ) );
              
                if( pageTagSeen ) {
                    lineFlags.addElement( Integer.toString( 1 ) );
                    extraFlags.addElement( Integer.toString( 0 ) );
                } else {
                    lineFlags.addElement( Integer.toString( 0 ) );
                    extraFlags.addElement( Integer.toString( 0 ) );
                }
                pageTagSeen = false;
                lineBuffer.setLength( 0 );
                spaceCount = 0;
                pos = lineBreakPos + 1; 
                strend = lineBreakPos + 1; 
            }
        }
      
        // What the last pass left in lineBuffer is the last line; a line ended by a newline or
        // forced onto its own line has been added already.
        if( lineBuffer.length() > 0 ) {
            lines.addElement( currentLine ); 
            if( pageTagSeen ) {
                lineFlags.addElement( Integer.toString( 1 ) );
                extraFlags.addElement( Integer.toString( 0 ) );
            } else {
                lineFlags.addElement( Integer.toString( 0 ) );
                extraFlags.addElement( Integer.toString( 0 ) );
            }
            pageTagSeen = false;
            if ( ( currentLine.length() != 0 ) && ( currentLine.charAt( currentLine.length() - 1 ) == ' ' ) ) {
                // The last line's trailing space is not counted.
                spaceCount--;
            }
            spaceCounts.append( " " ).append( Integer.toString( spaceCount ) );
            widths.append( " ").append( Integer.toString( spaceTaken ) );
            lineBuffer.setLength( 0 );
        }

        // The two summary strings go after the text lines; drawLines subtracts 2 from the size to
        // skip them.
        lines.addElement( spaceCounts.toString() );
        lines.addElement( widths.toString() );
       
        return lines;
    }

    /**
     * lines must come from wrapText; its last two entries are the space counts and tag widths.
     * width and height are the area's size; the height limits how many lines are drawn. y0 is
     * unused.
     */
    public final void drawLines( Vector lines, int x0, int y0, int y, int width, int height, Graphics gc ) {
        int len;
        // Needs the font set by setFont, which is also used to measure each line for centring.
        int lineHeight = font.getHeight();
        gc.setFont( font );

        int off =0;
        // For example, with a height of 120 and a line height of 15, only 8 lines are drawn.
        linesPerPage = height/lineHeight;

        len = lines.size()-2;
        // Tag-width string, read by line index through parseTagValue.
        String tagWidths = lines.elementAt( lines.size()-1 ).toString();


        // More lines than fit: only the first linesPerPage are drawn, and since off is 0 drawing
        // starts at the first line.
        if( len>=linesPerPage ) {
            int k = 0;
            for( k=0; k < linesPerPage; k++ ) {
                int x;
                // Centred x is the free width plus the tag width, halved at drawing: width 100,
                // text 60, tags 10 gives x 50, drawn at 6 + 25.
                if( ( k+off < len ) && centered ) {
                    x = width - measureWidth( lines.elementAt( k+off ).toString() )
                        + parseTagValue( tagWidths , k+off );
                } else {
                    x  = 0;
                }
                // Fixed left margin of 6 pixels; when centring is off, every line starts there.
                int xs = 6;
                drawString( lines.elementAt( k+off ).toString(), xs+x/2, y ,gc );
                // Each following line is drawn one font height lower.
                y = y+lineHeight;
                if( k+off >= len ) {
                    break;
                }					
            }
        } else {
            // All lines fit, so every one of them is drawn.
            int k = 0;
            for( k=0; k < len; k++ ) {
                int x;
                if( k < len && centered ) {
                    /*
                     * Adjust the offset of the text without format tags
                     * by subtracting the (text + format tag) width and adding
                     * the width occupied by the format tags.
                     * (Only in case centering is needed.)
                     */
                    x = width - measureWidth( lines.elementAt(k ).toString() )
                        + parseTagValue( tagWidths, k );
                } else {
                    x = 0;
                }
                int xs = 6;
                drawString( lines.elementAt( k+off ).toString(), xs+x/2, y ,gc );
                y = y+lineHeight;
                if( k >= len ) {
                    break;
                }
            }
        }
    }
}
