/*
 * Session-scoped bean that steps a card layout back and forth over cards 0 to 3, enabling or
 * disabling the previous, next and finish buttons and marking each disabled change for partial
 * update. Moving forward reloads an upload iframe on every step before the last, and finishing
 * sets a script that calls a function in the parent window.
 */
package com.brivivan.swap.common;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.BeforeRender;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.Inject;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.component.html.impl.UIIFrame;
import org.operamasks.faces.component.layout.impl.UICardLayout;
import org.operamasks.faces.component.widget.UIButton;
import org.operamasks.faces.user.ajax.PartialUpdateManager;

@ManagedBean(name="WizardBean", scope=ManagedBeanScope.SESSION)
/**
 * 向导页面的翻页控制
 */
public class WizardBean {
    @Bind private UICardLayout initWizard;
    @Bind private UIButton prev;
    @Bind private UIButton next;
    @Bind private UIButton finish;

    @Bind private UIIFrame initInfoUploader;
    
    @Inject private PartialUpdateManager update;
    @Bind(id="scripter", attribute="script") private String scripter;
    
    @BeforeRender
    public void beforeRender(boolean isPostback) {
        if (!isPostback) {
            // Resets only when a card beyond the first is active; a wizard already on card 0 keeps
            // its button states.
            if ((initWizard.getActiveItem() != null) && (initWizard.getActiveItem() > 0)) {
                initWizard.activeItem(0);
                prev.setDisabled(true);
                next.setDisabled(false);
                finish.setDisabled(true);
            }
        }
    }
    
    //点击上一步
    @Action
    public void prev() {
        // Defaults to 1 when no card is active, so the step back lands on card 0.
        int currentActiveItem = 1;
        
        if (initWizard.getActiveItem() != null) {
            currentActiveItem = initWizard.getActiveItem();
        }
        
        initWizard.setActiveItem(currentActiveItem);
        
        //向后退
        if (currentActiveItem > 0 && currentActiveItem <= 3) {
            initWizard.activeItem(currentActiveItem - 1);
        }
        
        // For example, from card 1 the wizard moves to card 0 and prev is disabled.
        if (currentActiveItem - 1 <= 0) {
            prev.setDisabled(true);
            update.markAttributeUpdate(prev, new String[] { "disabled" });
        }
        
        next.setDisabled(false);
        update.markAttributeUpdate(next, new String[] { "disabled" });
    }

    @Action
    public void next() {
        // Defaults to 0 when no card is active, so the step forward lands on card 1.
        int currentActiveItem = 0;
        
        if (initWizard.getActiveItem() != null) {
            currentActiveItem = initWizard.getActiveItem();
        }
        
        initWizard.setActiveItem(currentActiveItem);
        
        //向前走
        if (currentActiveItem > -1 && currentActiveItem < 3) {
        	initWizard.activeItem(currentActiveItem + 1);
        }
        
        // For example, from card 2 the wizard moves to card 3, disabling next and enabling finish;
        // any earlier step instead reloads the iframe from its current source.
        if (currentActiveItem + 1 >= 3) {
            next.setDisabled(true);
            update.markAttributeUpdate(next, new String[] { "disabled" });
            finish.setDisabled(false);
            update.markAttributeUpdate(finish, new String[] { "disabled" });
        } else {
        	initInfoUploader.load(initInfoUploader.getSrc());
        }
        
        prev.setDisabled(false);
        update.markAttributeUpdate(prev, new String[] { "disabled" });
    }

    //结束向导
    @Action
    public void finish() {
        // Bound to the script attribute of the component with id scripter, so the script runs when
        // that component is rendered.
        scripter = "parent.wizardClosed();";
    }
}
