/*
 * Shows a game instruction as one smart text block. The constructor stores the instruction and the
 * gamification component, then builds the data mapper straight away, so the text is ready before
 * any view is bound. The title and the instruction text are joined into the first text slot, and
 * the content descriptor is attached to it.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * One game instruction: its title, when it has one, above its text.
 */
public class QMGameInstructionWidget extends QMSmartTextBlockWidget {

    protected QMGameInstruction mInstruction;
    protected QMGamificationComponent mGamificationComponent;

    public QMGameInstructionWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext pic,
                                   QMGameInstruction instruction, String contentDescriptor,
                                   QMGamificationComponent gamificationComponent) {
        super(context, qmContext, styleSheet, pic, contentDescriptor);
        this.mInstruction = instruction;
        this.mGamificationComponent = gamificationComponent;
        // This must follow the field assignments above, because setDataMapper reads mInstruction.
        setDataMapper();
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper<QMGameInstruction> mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        // With no instruction the mapper is still installed, but it carries no text and no content
        // description.
        if (mInstruction != null) {
            String title = mInstruction.getTitle();
            String text = mInstruction.getInstruction();
            // With a title, the text becomes title, newline, instruction: "Round 1" and "Scan the
            // badge" give "Round 1\nScan the badge". A null or empty title leaves the instruction
            // text alone.
            mapper.setTextView1Data(TextUtils.isEmpty(title) ? text : title + "\n" + text);
            mapper.setTextView1ContentDescription(getContentDescriptor());
        }
        setDataMapper(mapper);
    }
}
