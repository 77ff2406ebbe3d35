/*
 * Writes the captcha image for the current HTTP session straight into the response as PNG. The
 * challenge is looked up by session id, and NONE is returned so that Struts renders no view of its
 * own.
 */
package fr.ralrario.sispea.struts.common.action;

import com.octo.captcha.service.image.ImageCaptchaService;
import com.opensymphony.xwork2.ActionSupport;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Sert l'image du captcha du formulaire de contact : le défi de l'id de session, celui que
 * {@link ContactAction} vérifie.
 */
public class CaptchaImageAction extends ActionSupport
{
    private static final long serialVersionUID = 1L;

    @Autowired
    protected transient ImageCaptchaService imageCaptchaService;

    @Override
    public String execute() throws Exception
    {
        final String lSessionId = ServletActionContext.getRequest().getSession().getId();
        final HttpServletResponse lResponse = ServletActionContext.getResponse();
        lResponse.setContentType("image/png");
        // no-store makes each load fetch a new image instead of reusing a cached one from an
        // earlier challenge.
        lResponse.setHeader("Cache-Control", "no-store");
        ImageIO.write(imageCaptchaService.getImageChallengeForID(lSessionId), "png", lResponse.getOutputStream());
        return NONE;
    }
}
